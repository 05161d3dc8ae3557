package com.intellij.sql.formatter

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Wrap
import com.intellij.lang.ASTNode

/**
 * A binary expression: operands and operator get default blocks; operator spacing comes from AbstractSqlBlock.
 */
class SqlBinaryExpressionBlock(node: ASTNode, context: SqlFormattingContext, wrap: Wrap?, alignment: Alignment?, indent: Indent?) : SqlExpressionBlock(node, context, wrap, alignment, indent)
