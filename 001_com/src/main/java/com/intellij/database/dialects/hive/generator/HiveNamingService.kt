package com.intellij.database.dialects.hive.generator

import com.intellij.database.scripting.ScriptingNaming
import com.intellij.database.util.Case

/** Hive keeps names in lower case: a name with capitals or other characters is quoted with backticks. */
object HiveNamingService : ScriptingNaming(Case.LOWER, "`", "`")
