package com.intellij.sql.formatter.model

/**
 * A statement that defines a database object.
 */
open class SqlDdlStatementBlock : SqlNodeBlock()
