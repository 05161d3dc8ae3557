package com.intellij.sql.formatter.model

/**
 * The WITH option of a table.
 */
class SqlWithBlock : SqlPostfixClauseBlock()
