package com.intellij.sql.formatter.model

/**
 * Marks the blocks of expressions.
 */
interface SqlExpressionBlock
