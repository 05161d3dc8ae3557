package com.intellij.database.dialects.cassandra.generator

import com.intellij.database.scripting.ScriptingNaming
import com.intellij.database.util.Case

/** Cassandra folds plain names to lower case: a name with capitals or other characters is quoted with double quotes. */
object CassandraNamingService : ScriptingNaming(Case.LOWER)
