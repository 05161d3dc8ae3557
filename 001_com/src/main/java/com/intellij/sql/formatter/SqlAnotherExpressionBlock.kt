package com.intellij.sql.formatter

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Wrap
import com.intellij.lang.ASTNode

/**
 * Any other expression: children get default blocks without wrap, alignment or indent.
 */
class SqlAnotherExpressionBlock(node: ASTNode, context: SqlFormattingContext, wrap: Wrap?, alignment: Alignment?, indent: Indent?) : SqlExpressionBlock(node, context, wrap, alignment, indent)
