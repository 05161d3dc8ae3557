package com.intellij.sql.formatter.model

/**
 * The WITHOUT OIDS option of a table.
 */
class SqlWithoutTypeBlock : SqlPostfixClauseBlock()
