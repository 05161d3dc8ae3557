package com.intellij.sql.formatter.model

/**
 * An option clause after the body of a statement, such as the options after a table's columns.
 */
open class SqlPostfixClauseBlock : SqlRangeBlock()
