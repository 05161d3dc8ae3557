package com.intellij.database.dialects.base.introspector

import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.util.TreePattern
import com.intellij.openapi.util.Couple

/** The scope an introspector of a server with several databases reads when none is set: every schema of every database. */
val MULTI_DB_SCOPE = TreePattern(listOf(Couple.of("*", "*")))

/**
 * The base of an introspector of a server with several databases: each database is read by a
 * retriever of its own.
 */
abstract class BaseMultiDatabaseIntrospector {
    /** Reads one database of the server. */
    abstract class BaseDatabaseRetriever(val database: BasicDatabase)
}
