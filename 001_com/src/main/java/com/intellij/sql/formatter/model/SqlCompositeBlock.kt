package com.intellij.sql.formatter.model

/**
 * A run of nodes kept together as one block.
 */
class SqlCompositeBlock : SqlRangeBlock()
