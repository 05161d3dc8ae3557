package com.intellij.sql.formatter.model

/**
 * The TABLESPACE option of a table.
 */
class SqlTablespaceBlock : SqlPostfixClauseBlock()
