package com.intellij.database.dialects.hive.generator

import com.intellij.database.Dbms

/** The generator helper of Hive itself. */
object HiveScriptGeneratorHelper : HiveBaseScriptGeneratorHelper(Dbms.HIVE)
