package com.intellij.sql.formatter.model

/**
 * The ON COMMIT option of a table.
 */
class SqlOnCommitBlock : SqlPostfixClauseBlock()
