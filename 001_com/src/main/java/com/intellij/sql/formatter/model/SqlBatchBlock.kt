package com.intellij.sql.formatter.model

/**
 * The statements of a file.
 */
class SqlBatchBlock : SqlCodeFlowBlock()
