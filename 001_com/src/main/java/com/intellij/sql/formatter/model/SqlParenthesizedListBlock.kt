/*
 * Lays out a parenthesized list of elements and delimiters. analyzeFlow first sorts the nested
 * blocks by role: it counts elements and delimiters, keeps the prefix and suffix blocks, and fixes
 * where the delimiters sit. configureFormattingAttributes then sets the wraps, indents and
 * alignments of those blocks from the three overridable user*Setting values, which return 0 unless
 * a subclass overrides them. decideSpacing and getNewLineIdent read the same settings and
 * delimiterPlace, so analyzeFlow has to run before them.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Indent.getNormalIndent
import com.intellij.formatting.Indent.getSpaceIndent
import com.intellij.formatting.Spacing
import com.intellij.formatting.WrapType
import com.intellij.sql.SqlUtilFun
import com.intellij.sql.formatter.settings.SqlCodeStyleConst
import com.intellij.sql.psi.SqlCommonTokens

abstract class SqlParenthesizedListBlock : SqlRangeBlock() {
  /**
   * Used as the opening block's alignment when the opening setting is 1 or 3; a new left alignment
   * is made when it is null.
   */
  var sectionAlignment: Alignment? = null

  protected var countOfElements = 0
  protected var countOfDelimiters = 0

  var openingBlock: SqlBlock? = null
  var closingBlock: SqlBlock? = null

  /**
   * 0 means there are no delimiters or no decision, 1 means delimiters lead their lines and 2
   * means they trail.
   */
  private var delimiterPlace = 0

  private val delimiter1st get() = delimiterPlace == 1
  private val delimiterLast get() = delimiterPlace == 2

  @SqlCodeStyleConst.OpeningMagicValues
  protected open fun userOpeningSetting(): Int = 0

  @SqlCodeStyleConst.ContentMagicValues
  protected open fun userContentSetting(): Int = 0

  @SqlCodeStyleConst.ClosingMagicValues
  protected open fun userClosingSetting(): Int = 0

  override fun analyzeFlow() {
    for (block in nestedBlocks) {
      when (block.role) {
        BlockRole.ELEMENT -> countOfElements++
        BlockRole.DELIMITER -> countOfDelimiters++
        BlockRole.PREFIX -> openingBlock = block
        BlockRole.SUFFIX -> closingBlock = block
        else -> {}
      }
    }

    // The user setting wins, and the line breaks are only examined when it gives 0; on a tie
    // delimiterPlace stays 0.
    if (countOfDelimiters > 0) {
      delimiterPlace = userDelimiterSetting()
      if (delimiterPlace == 0) determineDelimiterPlace()
    }
    else {
      delimiterPlace = 0
    }

    super.analyzeFlow()
  }

  // Guesses from the existing line breaks whether delimiters lead (1) or trail (2) their lines
  private fun determineDelimiterPlace() {
    if (countOfDelimiters == 0) return
    var leadingCount = 0
    var trailingCount = 0
    // Only leaf delimiters with a tree node count. For example, "a,\n b,\n c" gives trailing 2 and
    // leading 0, so delimiterPlace becomes 2.
    for (block in filter(nestedBlocks, BlockRole.DELIMITER)) {
      if (block !is SqlLeafBlock) continue
      val node = block.node ?: continue
      val l = node.treePrev
      val r = node.treeNext
      if (l != null && l.textContains('\n')) {
        leadingCount++
      }
      // A line comment right after the delimiter also counts as trailing, even with no newline in
      // the next node itself.
      if (r != null && (r.textContains('\n') || LINE_COMMENT_TYPES.contains(r.elementType))) {
        trailingCount++
      }
    }
    if (leadingCount > trailingCount) {
      delimiterPlace = 1
    }
    if (trailingCount > leadingCount) {
      delimiterPlace = 2
    }
  }

  /**
   * && binds tighter than ||, so wrap setting 1 needs at least two elements, while an opening or
   * closing setting above 1 forces expansion on its own.
   */
  override fun userRequiresExpand(): Boolean =
    userWrapSetting() == 1 && countOfElements >= 2 || userOpeningSetting() > 1 || userClosingSetting() > 1

  override fun configureFormattingAttributes() {
    val wrapPrefix = userOpeningSetting() > 1
    val wrapContent = userContentSetting() > 1
    val wrapSuffix = userClosingSetting() > 1

    val wrapType = when (shape) {
      Shape.EXPAND -> WrapType.ALWAYS
      Shape.COLLAPSE -> null
      else -> WrapType.CHOP_DOWN_IF_LONG
    }
    // The prefix and suffix share one wrap object, whose type follows the shape; a collapsed shape
    // passes a null type.
    val w1 = if (wrapPrefix || wrapContent || wrapSuffix) makeWrap(wrapType) else null
    // w2 goes to the delimiters and elements in the delimiter branches below.
    val w2 = if (userWrapSetting() > 0) makeWrap(userWrapSetting()) else null

    if (wrapPrefix) openingBlock?.myWrap = w1
    if (wrapSuffix) closingBlock?.myWrap = w1

    val ownIndent = when (userOpeningSetting()) {
      2 -> NORMAL_INDENT
      3 -> getSpaceIndent(0, true)
      4 -> getNormalIndent(true)
      else -> NONE_INDENT
    }

    myIndent = ownIndent

    openingBlock?.myIndent = NONE_INDENT

    closingBlock?.myIndent = when (userClosingSetting()) {
      4 -> getSpaceIndent(0, true)
      5 -> getSpaceIndent(1, true)
      6 -> myIndent
      else -> NONE_INDENT
    }

    // Applied only in the trailing-delimiter branch further down.
    val indentForContent: Indent = when (userContentSetting()) {
      2 -> if (delimiter1st) NONE_INDENT else NORMAL_INDENT
      3 -> getSpaceIndent(0, true)
      4 -> getNormalIndent(true)
      else -> NORMAL_INDENT
    }

    val alignmentForOpening: Alignment? = when (userOpeningSetting()) {
      3, 1 -> sectionAlignment ?: makeLeftAlignment()
      else -> when (userContentSetting() == 3 || userClosingSetting() == 4) {
        true -> makeLeftAlignment()
        else -> null
      }
    }

    // When the content setting is 1 and delimiters lead, the content shares the opening block's
    // alignment instead of getting its own.
    val alignmentForContent = when (userContentSetting() == 1 && delimiter1st) {
      true -> alignmentForOpening
      else -> makeLeftAlignment()
    }

    openingBlock?.myAlign = alignmentForOpening

    closingBlock?.myAlign = when (userClosingSetting()) {
      4 -> alignmentForOpening
      6 -> alignmentForContent
      else -> null
    }

    // With leading delimiters, each delimiter takes w2, the comma indent and the opening
    // alignment, so the delimiters form one column with the opening block.
    if (delimiter1st) {
      val indentForCommas = when (userContentSetting()) {
        3 -> getSpaceIndent(0, true)
        4 -> getNormalIndent(true)
        else -> NONE_INDENT
      }

      for (block in filter(nestedBlocks, BlockRole.DELIMITER)) {
        block.myWrap = w2
        block.myIndent = indentForCommas
        block.myAlign = alignmentForOpening
      }

      if (userContentSetting() > 0) {
        var first = true
        // All elements share one alignment; only the first gets the normal indent, and it only
        // gets w2 when the content wraps.
        val alignmentForElements = makeLeftAlignmentBS()
        for (block in filter(nestedBlocks, BlockRole.ELEMENT)) {
          if (first) {
            if (wrapContent) {
              block.myWrap = w2
            }
            block.myIndent = NORMAL_INDENT
            first = false
          }
          block.myAlign = alignmentForElements
        }
      }
    }

    // With trailing delimiters, the first element wraps only when wrapContent is set, and each
    // later element always gets w2. When delimiterPlace is 0, neither branch changes the elements.
    if (delimiterLast) {
      var first = true
      for (block in filter(nestedBlocks, BlockRole.ELEMENT)) {
        block.myWrap = if (wrapContent || !first) w2 else null
        block.myIndent = indentForContent
        block.myAlign = alignmentForContent
        first = false
      }
    }
  }

  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
    val ws = userWrapSetting()
    val ds = userDelimiterSetting()

    val chopDown = ws == 1 || ws == 2

    val r1 = block1.role
    val r2 = block2.role
    // The first matching case wins, so a prefix followed by content with a content setting above 1
    // gets a forced break before the parentheses space rule is checked.
    return when {
      r1 == BlockRole.PREFIX && userContentSetting() > 1 && countOfElements > 0 -> context.makeBreak()
      r1 == BlockRole.PREFIX || r2 == BlockRole.SUFFIX -> context.makeSpace(userSpaceWithinParentheses(), delimiterPlace == 0)
      // A delimiter setting of 1 clears the flag after a comma, and 2 clears it before a comma;
      // the chop-down wrap settings 1 and 2 clear it on both sides.
      block1 is SqlComma -> context.makeSpace(userSpaceAfterComma(), !chopDown && ds != 1)
      block2 is SqlComma -> context.makeSpace(userSpaceBeforeComma(), !chopDown && ds != 2)
      r1 == BlockRole.DELIMITER -> context.makeAutoSpacing(!chopDown && ds != 1)
      r2 == BlockRole.DELIMITER -> context.makeAutoSpacing(!chopDown && ds != 2)
      delimiterPlace == 0 -> context.makeSafeSpacing(true)
      else -> super.decideSpacing(block1, block2)
    }
  }

  open fun userSpaceWithinParentheses(): Boolean = context.sql.CORTEGE_SPACE_WITHIN_PARENTHESES

  open fun userSpaceBeforeComma(): Boolean = context.sql.CORTEGE_SPACE_BEFORE_COMMA

  open fun userSpaceAfterComma(): Boolean = context.sql.CORTEGE_SPACE_AFTER_COMMA

  override fun incomplete(): Boolean {
    // The list counts as incomplete when it is empty or when its last block is not a right
    // parenthesis leaf.
    val block = nestedBlocks.lastOrNull() ?: return true
    return !(block is SqlLeafBlock && block.elementType == SqlCommonTokens.SQL_RIGHT_PAREN)
  }

  override fun getNewLineIdent(blocks: AdjacentBlocks): String? = when (blocks.role1) {
    BlockRole.PREFIX -> when (userContentSetting()) {
      // For content setting 1, the offset is 1, plus 1 when spaces are used within parentheses;
      // for example, with that option on the offset is 2.
      1 -> context.currIndentOf(this, true, 1 + SqlUtilFun.toInt(userSpaceWithinParentheses()))
      2 -> context.currIndentOf(this, false, true)
      3 -> context.currIndentOf(this, true)
      4 -> context.currIndentOf(this, false, true)
      else -> null
    }
    BlockRole.ELEMENT -> when (userContentSetting()) {
      2 -> context.currIndentOf(this, false)
      3, 4 -> context.currIndentOf(this, true)
      else -> null
    }
    BlockRole.DELIMITER -> when (userContentSetting()) {
      1 -> context.currIndentOf(this, true, 1 + SqlUtilFun.toInt(userSpaceWithinParentheses()))
      else -> null
    }
    else -> null
  }
}
