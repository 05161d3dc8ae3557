/*
 * Formats a parenthesised, comma-separated list. Children with no other role count as ELEMENT.
 * configureFormattingAttributes sets the wrap, indent and alignment of the opening paren, commas,
 * elements and closing paren from the comma-first and CORTEGE_CLOSING settings. decideSpacing and
 * getNewLineIdent apply the same settings to the spacing between neighbours and to the indent of a
 * new line typed in the list. incomplete reports a list whose last block is not a right
 * parenthesis.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.sql.formatter.model.BlockRole.*
import com.intellij.sql.psi.SqlCommonTokens
import com.intellij.sql.toInt

open class SqlCortegeBlock: SqlRangeBlock(), SqlExpressionBlock {
  /**
   * Comma-first mode; open so subclasses can take it from another setting.
   */
  open val c1st:Boolean get() = context.sql.CORTEGE_COMMA_1ST

  override fun determineRole(node: ASTNode): BlockRole {
    var r = super.determineRole(node)
    if (r == NOTHING) r = ELEMENT
    return r
  }

  override fun configureFormattingAttributes() {
    val w = makeWrap(WrapType.NORMAL)

    val a1: Alignment?
    val a2: Alignment
    val i2: Indent
    // In comma-first mode the opening paren and the commas share one alignment and the elements
    // share a second, so the commas line up with the paren; only the commas carry the NORMAL wrap.
    if (c1st) {
      a1 = makeLeftAlignment()
      a2 = makeLeftAlignmentBS()

      for (block in filter(nestedBlocks, PREFIX)) {
        block.setMyAlign(a1)
      }

      for (block in filter(nestedBlocks, DELIMITER)) {
        block.setMyWrap(w)
        block.setMyAlign(a1)
      }

      for (block in filter(nestedBlocks, ELEMENT)) {
        block.setMyAlign(a2)
      }

      i2 = NONE_INDENT
    }
    else {
      // Otherwise all elements share one alignment and every element but the first may wrap. Their
      // indent is 2 spaces when spaces within parentheses are on, else 1, which is just past the
      // paren and its optional space.
      a1 = if (context.sql.CORTEGE_CLOSING == 1) makeLeftAlignment() else null
      a2 = makeLeftAlignment()
      i2 = Indent.getSpaceIndent(if (context.sql.CORTEGE_SPACE_WITHIN_PARENTHESES) 2 else 1, true)

      for (block in filter(nestedBlocks, ELEMENT).skip(1)) {
        block.setMyWrap(w)
      }

      for (block in filter(nestedBlocks, ELEMENT)) {
        block.setMyIndent(i2)
        block.setMyAlign(a2)
      }
    }

    // With 1 the closing paren wraps and takes a1, which outside comma-first mode exists only for
    // this value; with 2 it lines up with the elements; other values leave it untouched.
    when (context.sql.CORTEGE_CLOSING) {
      1 -> {
        for (block in filter(nestedBlocks, SUFFIX)) {
          block.setMyWrap(w)
          block.setMyIndent(Indent.getSpaceIndent(0, true))
          block.setMyAlign(a1)
        }
      }
      2 -> {
        for (block in filter(nestedBlocks, SUFFIX)) {
          block.setMyWrap(w)
          block.setMyIndent(i2)
          block.setMyAlign(a2)
        }
      }
      else -> {
      }
    }
  }

  public override fun userWrapSetting(): Int = 3

  override fun userBreakFirstElement(): Boolean = false

  protected override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
    val r1 = block1.role
    val r2 = block2.role

    val sip = context.sql.CORTEGE_SPACE_WITHIN_PARENTHESES

    return when {
      r1 == PREFIX -> context.makeSpace(sip)

      r1 == DELIMITER -> context.makeSpace(context.sql.CORTEGE_SPACE_AFTER_COMMA)

      r2 == DELIMITER -> context.makeSpace(context.sql.CORTEGE_SPACE_BEFORE_COMMA, c1st)

      // For closing styles 1 and 2 the space before the paren comes from makeSmartSpacing over the
      // text from this block's start to the paren.
      r2 == SUFFIX -> when (context.sql.CORTEGE_CLOSING) {
        1, 2 -> context.makeSmartSpacing(shape,
                                         TextRange(range.startOffset,
                                                   block2.range.startOffset),
                                         sip)

        9 -> context.makeSpace(sip)

        else -> context.makeSpace(sip, true)
      }

      else -> super.decideSpacing(block1, block2)
    }
  }

  override fun incomplete():Boolean{
    val block = subBlocks.lastOrNull()
    // An empty block also counts as incomplete.
    return if (block != null) primaryElementType(block) != SqlCommonTokens.SQL_RIGHT_PAREN else true
  }

  override fun getNewLineIdent(blocks: AdjacentBlocks):String? {
    val s = context.sql
    val comma1st = userDelimiterSetting() == 1
    var r2 = blocks.role2

    // When the next role is unknown it is taken from the previous one: a comma follows an element,
    // and an element follows the paren or a comma.
    if (r2 == NOTHING) {
      r2 = when (blocks.role1) {
        ELEMENT -> DELIMITER
        PREFIX, DELIMITER -> ELEMENT
        else -> r2
      }
    }

    // A comma-first comma line gets no extra offset. An element line gets 1 plus the
    // within-parentheses setting, so 2 when it is on, which matches the space indent used in
    // configureFormattingAttributes.
    return if (comma1st && r2 == DELIMITER)
      context.currIndentOf(this, true)
    else if (r2 == ELEMENT)
      context.currIndentOf(this, true, 1 + s.CORTEGE_SPACE_WITHIN_PARENTHESES.toInt())
    else if (r2 == SUFFIX)
      context.currIndentOf(this, true, if (s.CORTEGE_CLOSING == 2) 1 + s.CORTEGE_SPACE_WITHIN_PARENTHESES.toInt() else 0)
    else null
  }
}
