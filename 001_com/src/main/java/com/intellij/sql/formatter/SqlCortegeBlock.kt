package com.intellij.sql.formatter

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Wrap
import com.intellij.lang.ASTNode

/**
 * A parenthesized list of values, (a, b, c): children get default blocks; comma spacing comes from the common rules.
 */
class SqlCortegeBlock(node: ASTNode, context: SqlFormattingContext, wrap: Wrap?, alignment: Alignment?, indent: Indent?) : SqlExpressionBlock(node, context, wrap, alignment, indent)
