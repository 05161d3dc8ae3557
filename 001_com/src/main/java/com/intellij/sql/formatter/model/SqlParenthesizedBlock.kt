package com.intellij.sql.formatter.model

/**
 * A run of nodes in parentheses.
 */
open class SqlParenthesizedBlock : SqlRangeBlock()
