/*
 * Formats a sequence of SQL statements as one flow. A START TRANSACTION statement opens a nested
 * flow block that the NodeWalker closes at COMMIT or ROLLBACK. Statements and otherwise
 * unclassified nodes count as elements. That count decides whether the block must expand and
 * whether the user's line breaks are kept. Every element after the first shares one wrap, and
 * spacing puts breaks after expanded statements while keeping delimiters attached.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.psi.SqlCompositeElementTypes
import com.intellij.sql.psi.SqlStatement

open class SqlCodeFlowBlock : SqlRangeBlock() {
  companion object {
    val patterns: Map<IElementType, NodePattern> = mapOf(
      SqlCompositeElementTypes.SQL_START_TRANSACTION_STATEMENT to EndElementPattern(
        setOf(SqlCompositeElementTypes.SQL_COMMIT_STATEMENT, SqlCompositeElementTypes.SQL_ROLLBACK_STATEMENT),
        emptySet(),
        { SqlCodeFlowBlock() }
      )
    )
  }

  override fun produceNestedBlocks() {
    NodeWalker(this, nestedNodes, patterns).processAll()
  }

  override fun determineRole(node: ASTNode): BlockRole = when {
    node is SqlStatement -> BlockRole.ELEMENT
    else -> super.determineRole(node).let { if (it != BlockRole.NOTHING) it else BlockRole.ELEMENT }
  }

  /**
   * This count is filled by countRole. userRequiresExpand and preserveUserLineBreaks both give
   * false while it is below two.
   */
  private var countOfElements = 0

  override fun countRole(role: BlockRole) {
    when {
      role != BlockRole.ELEMENT -> return
      else -> ++countOfElements
    }
  }

  override fun userRequiresExpand(): Boolean = countOfElements >= 2 && context.sql.IMP_COMMON_WRAP_EVERY_STATEMENT

  override fun defaultChildIndent(block: SqlBlock): Indent = NONE_INDENT

  override fun preserveUserLineBreaks() = when {
    countOfElements < 2 -> false
    context.sql.IMP_COMMON_WRAP_EVERY_STATEMENT -> true
    else -> {
      var result = false
      // Without wrap-every-statement, user breaks are kept if any statement follows its previous
      // node across a newline. For example, with nodes [stmt, ';', stmt] and a newline after ';',
      // the check of ';' against the second statement succeeds.
      for (i in 1 until nestedNodes.size) {
        val prev = nestedNodes[i - 1]
        val cur = nestedNodes[i]
        if (cur is SqlStatement && context.textContainsBetween(prev, cur, '\n')) {
          result = true; break
        }
      }

      result
    }
  }

  override fun configureFormattingAttributes() {
    val wrap = makeWrap(if (context.sql.IMP_COMMON_WRAP_EVERY_STATEMENT) WrapType.CHOP_DOWN_IF_LONG else WrapType.NORMAL)
    for (n in nestedBlocks.filter(BlockRole.ELEMENT).skip(1)) n.myWrap = wrap
  }

  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? = when {
    shape == Shape.COLLAPSE -> super.decideSpacing(block1, block2)
    block2.shape == Shape.EXPAND -> context.makeBreak()
    // A delimiter right after a statement gets no space. A delimiter after anything else also gets
    // none, but through the default call.
    block1.role == BlockRole.ELEMENT && block2.role == BlockRole.DELIMITER -> context.makeNoSpace(false)
    block2.role == BlockRole.DELIMITER -> context.makeNoSpace()
    block2.role == BlockRole.ELEMENT && context.sql.IMP_COMMON_WRAP_EVERY_STATEMENT -> context.makeBreak()
    else -> {
      // For a non-statement block1, such as a delimiter, the nearest statement at or before it is
      // found, so a break still follows an expanded statement after its delimiter.
      val stmtBlock1 = when {
        block1.role == BlockRole.ELEMENT -> block1
        else -> {
          // the last statement block up to and including block1
          var last: SqlBlock? = null
          for (b in nestedBlocks) {
            if (b.role == BlockRole.ELEMENT) last = b
            if (b == block1) break
          }
          last
        }
      }
      when {
        stmtBlock1?.shape == Shape.EXPAND -> context.makeBreak()
        else -> context.makeAutoSpacing(true)
      }
    }
  }

  /**
   * After a delimiter no indent string is supplied; otherwise a new line takes this block's
   * absolute current indent.
   */
  override fun getNewLineIdent(blocks: AdjacentBlocks): String? = when (blocks.role1) {
    BlockRole.DELIMITER -> null
    else -> context.currIndentOf(this, absolute = true)
  }
}
