/*
 * Builds the formatting block for a SQL CASE expression. The CASE keyword becomes the prefix, each
 * WHEN/THEN clause and the ELSE clause becomes an element, and END becomes the suffix.
 * produceNestedBlocks wraps each element in an inner CaseElement block and tags every child with
 * its role. configureFormattingAttributes must run after that, because it picks blocks by role and
 * reaches one level into each element to set wraps, indents and alignments from the SQL code style
 * settings.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.SqlElementTypes
import com.intellij.util.containers.JBIterable

class SqlCaseExpressionBlock : SqlNodeBlock(), SqlExpressionBlock {
  override fun determineRole(node: ASTNode) = when (node.elementType) {
    SqlCommonKeywords.SQL_CASE -> BlockRole.PREFIX
    SqlElementTypes.SQL_CASE_WHEN_THEN_CLAUSE -> BlockRole.ELEMENT
    SqlElementTypes.SQL_ELSE_CLAUSE -> BlockRole.ELEMENT
    SqlElementTypes.SQL_END -> BlockRole.SUFFIX
    else -> super.determineRole(node)
  }

  override fun produceNestedBlocks(nodes: List<ASTNode>) {
    for (node in nodes) {
      val r = determineRole(node)
      // Element nodes get a CaseElement with this block as parent, so their sub-clauses are
      // flattened; every other node goes through makeBlock.
      val block = if (r == BlockRole.ELEMENT) CaseElement().apply { setup(this@SqlCaseExpressionBlock, node) } else makeBlock(node)
      block.role = r
      addNestedBlock(block)
    }
  }

  override fun configureFormattingAttributes() {
    val settings = context.sql
    val whenWrap = settings.EXPR_CASE_WHEN_WRAP
    val whenIndent = settings.EXPR_CASE_WHEN_INDENT
    val thenWrap = settings.EXPR_CASE_THEN_WRAP

    // Elements chop down only when the block is not expanded and THEN wrapping is off; otherwise
    // every element gets an always-wrap.
    val wrapType = if (shape != Shape.EXPAND && !thenWrap) WrapType.CHOP_DOWN_IF_LONG else WrapType.ALWAYS
    val wrap = makeWrap(wrapType)

    val whenIndentRule = if (whenIndent) Indent.getNormalIndent(true) else NONE_INDENT

    // With WHEN wrapping off, the first element is skipped, so the first WHEN stays on the CASE
    // line and only later elements get the shared wrap and indent.
    for (n in nestedBlocks.filter(BlockRole.ELEMENT).skip(if (whenWrap) 0 else 1)) {
      n.myWrap = wrap
      n.myIndent = whenIndentRule
    }

    val thenIndent = Indent.getNormalIndent(true)
    nestedBlocks.asSequence()
      .filterIsInstance<SqlNodeBlock>()
      .flatMap { it.nestedBlocks.asSequence() }
      .filterIsInstance<SqlKeyword>()
      .filter { it.elementType == SqlElementTypes.SQL_THEN }
      .forEach { k ->
        k.myWrap = makeWrap(wrap, if (thenWrap) WrapType.ALWAYS else WrapType.NORMAL)
        k.myIndent = thenIndent
      }

    // END shares the element wrap only when EXPR_CASE_END is 1 or 2; for any other value this
    // block sets no wrap on it.
    if (context.sql.EXPR_CASE_END in 1..2) {
      nestedBlocks.filter(BlockRole.SUFFIX).firstOrNull()?.myWrap = wrap
    }

    val alignForWhen = makeLeftAlignment()

    for (el in nestedBlocks.filter(BlockRole.ELEMENT)) el.myAlign = alignForWhen
    // CASE reuses the WHEN alignment when WHEN clauses wrap without extra indent, so both start in
    // one column; otherwise it gets its own alignment only for EXPR_CASE_END 1, which END then
    // reuses.
    val alignForCase = if (whenWrap && !whenIndent) alignForWhen
    else when (settings.EXPR_CASE_END) {
      1 -> makeLeftAlignment()
      else -> null
    }
    nestedBlocks.filter(BlockRole.PREFIX).firstOrNull()?.myAlign = alignForCase
    val alignForEnd = when (settings.EXPR_CASE_END) {
      1 -> alignForCase
      2 -> alignForWhen
      else -> null
    }
    nestedBlocks.filter(BlockRole.SUFFIX).firstOrNull()?.myAlign = alignForEnd

    if (settings.EXPR_CASE_THEN_ALIGN) {
      val alignForThen = if (thenWrap) makeLeftAlignment() else makeLeftAlignmentBS()
      // ELSE keywords join the THEN alignment only when EXPR_CASE_WHEN_WRAP is set.
      nestedBlocks.asSequence()
        .filterIsInstance<SqlNodeBlock>()
        .flatMap { it.nestedBlocks.asSequence() }
        .filterIsInstance<SqlKeyword>()
        .filter { it.elementType == SqlElementTypes.SQL_THEN || it.elementType == SqlElementTypes.SQL_ELSE && settings.EXPR_CASE_WHEN_WRAP }
        .forEach { k -> k.myAlign = alignForThen }
    }
  }

  /**
   * Both overrides follow EXPR_CASE_COLLAPSE, so expansion is required exactly when collapsing is
   * off.
   */
  override fun userWrapSetting(): Int = if (context.sql.EXPR_CASE_COLLAPSE) 2 else 1
  override fun userRequiresExpand(): Boolean = !context.sql.EXPR_CASE_COLLAPSE

  inner class CaseElement : SqlNodeBlock() {
    /**
     * Flattening makes the WHEN, THEN and ELSE keywords direct children of the element, which the
     * outer block relies on when it searches one level down for THEN and ELSE keywords.
     */
    override fun whetherToFlatten(node: ASTNode): Boolean {
      val t = node.elementType
      return t == SqlElementTypes.SQL_WHEN_CLAUSE || t == SqlElementTypes.SQL_THEN_CLAUSE || t == SqlElementTypes.SQL_ELSE_CLAUSE
    }

    override fun configureFormattingAttributes() {
      val indent = Indent.getNormalIndent()
      // Every child after the first gets a normal indent, so continuation parts of a clause sit
      // deeper than its opening child.
      for (n in JBIterable.from(nestedBlocks).skip(1)) n.myIndent = indent
    }

    override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
      // t1 is null for non-leaf blocks, so only a THEN or ELSE leaf can keep its following line
      // breaks; everything else falls back to the parent spacing.
      val t1 = (block1 as? SqlLeafBlock)?.elementType
      return when {
        (t1 == SqlElementTypes.SQL_THEN || t1 == SqlElementTypes.SQL_ELSE) && context.sql.EXPR_CASE_KEEP_NL_AFTER_THEN -> context.makeSpace(keepLineBreaks = true)
        else -> super.decideSpacing(block1, block2)
      }
    }
  }
}
