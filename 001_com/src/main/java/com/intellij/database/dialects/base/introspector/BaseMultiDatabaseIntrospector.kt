package com.intellij.database.dialects.base.introspector

import com.intellij.database.model.basic.BasicDatabase

/**
 * The base of an introspector of a server with several databases: each database is read by a
 * retriever of its own.
 */
abstract class BaseMultiDatabaseIntrospector {
    /** Reads one database of the server. */
    abstract class BaseDatabaseRetriever(val database: BasicDatabase)
}
