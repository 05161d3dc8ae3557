/*
 * Formats a function call. The argument expression list is flattened into the call's own children.
 * The callable reference becomes ESSENCE, and children with no other role become ELEMENT and are
 * counted. The counted elements then share one wrap and continuation indent. Spacing around
 * parentheses and commas follows the call-specific settings.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.psi.SqlElementTypes

class SqlFunctionCallBlock : SqlNodeBlock(), SqlExpressionBlock {

  /**
   * Incremented by countRole for each ELEMENT child; read afterwards by
   * configureFormattingAttributes.
   */
  internal var countOfElements = 0

  override fun whetherToFlatten(node: ASTNode): Boolean {
    return node.elementType == SqlElementTypes.SQL_EXPRESSION_LIST
  }

  override fun determineRole(node: ASTNode): BlockRole {
    if (node.elementType == SqlElementTypes.SQL_ANY_CALLABLE_REFERENCE) {
      return BlockRole.ESSENCE
    }

    var r = super.determineRole(node)
    if (r == BlockRole.NOTHING) {
      r = BlockRole.ELEMENT
    }

    return r
  }

  override fun countRole(role: BlockRole) {
    if (role == BlockRole.ELEMENT) {
      countOfElements++
    }
  }

  override fun configureFormattingAttributes() {
    // With no ELEMENT children, no wrap, indent or alignment is created.
    if (countOfElements == 0) {
      return
    }

    val wrap = makeWrap(WrapType.NORMAL)
    val indent = Indent.getContinuationIndent()
    // Alignment is created only for two or more elements: a count of 2 gives one shared left
    // alignment, while a count of 1 gives null.
    val alignment: Alignment? = if (countOfElements >= 2) makeLeftAlignment() else null

    // The same wrap, indent and alignment objects are given to every element, so they wrap and
    // align as a group.
    nestedBlocks.filter(BlockRole.ELEMENT).forEach { block ->
      block.myWrap = wrap
      block.myIndent = indent
      block.myAlign = alignment
    }
  }

  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
    val t1: IElementType? = block1.primaryElementType()
    val t2: IElementType? = block2.primaryElementType()

    return when {
      // Tested first, so the call name always sits directly against its opening parenthesis.
      t2 == SqlElementTypes.SQL_LEFT_PAREN -> context.makeNoSpace()
      t1 == SqlElementTypes.SQL_LEFT_PAREN || t2 == SqlElementTypes.SQL_RIGHT_PAREN -> context.makeSpace(context.sql.EXPR_CALL_SPACE_INSIDE_PARENTHESES)
      t2 == SqlElementTypes.SQL_COMMA -> context.makeSpace(context.sql.EXPR_CALL_SPACE_BEFORE_COMMA)
      t1 == SqlElementTypes.SQL_COMMA -> context.makeSpace(context.sql.EXPR_CALL_SPACE_AFTER_COMMA)
      else -> super.decideSpacing(block1, block2)
    }
  }
}
