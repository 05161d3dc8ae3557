/*
 * Holds the document text, the PSI file and the code-style settings for SQL formatting, and
 * derives the margin, line-length thresholds, one indent unit and the keep-line-breaks flag once
 * in init. The spacing factories build `Spacing` objects from those values; most of them fall back
 * to `klb` and the common `KEEP_BLANK_LINES_IN_CODE` setting. The indent helpers scan the raw text
 * backward from a block's start offset and reuse that line's existing leading whitespace.
 */
package com.intellij.sql.formatter.model

import com.intellij.database.util.StringFun
import com.intellij.formatting.Block
import com.intellij.formatting.Spacing
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CommonCodeStyleSettings
import com.intellij.sql.SqlUtilFun
import com.intellij.sql.formatter.model.SqlFlowBlock.Shape
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings
import com.intellij.sql.psi.SqlLanguage
import com.intellij.sql.toInt

class SqlFormattingContext(
  val text: CharSequence,
  val file: PsiFile,
  val settings: CodeStyleSettings,
  val reformatting: Boolean) {
  val com: CommonCodeStyleSettings
  val sql: SqlCodeStyleSettings

  private val rightMargin: Int
    get() = settings.getRightMargin(SqlLanguage.INSTANCE)

  private val indentSize: Int
    get() = settings.getIndentSize(file.fileType)

  val justAdjust: Boolean
  val margin: Int
  val klb: Boolean
  val lengthThresholdMin: Int
  val lengthThresholdMax: Int
  val singleIndent: String

  init {
    com = settings.getCommonSettings(SqlLanguage.INSTANCE)
    this.sql = settings.getCustomSettings(SqlCodeStyleSettings::class.java)

    // When only adjusting rather than reformatting, `klb` below becomes true whatever
    // `KEEP_LINE_BREAKS` says.
    this.justAdjust = !this.reformatting
    this.margin = rightMargin
    this.klb = com.KEEP_LINE_BREAKS || justAdjust

    // Integer arithmetic, so a margin of 120 gives a minimum of 72 and a maximum of 120.
    lengthThresholdMin = margin * 3 / 5
    lengthThresholdMax = margin

    this.singleIndent = StringFun.replicate(" ", indentSize)
  }

  fun textContainsBetween(node1: ASTNode, node2: ASTNode, c: Char): Boolean {
    // The slice runs from the end of `node1` to the start of `node2`, so `node1` must come first
    // in the text.
    return text.subSequence(node1.textRange.endOffset, node2.startOffset).contains(c)
  }

  fun textContains(range: TextRange, c: Char): Boolean {
    return text.subSequence(range.startOffset, range.endOffset).contains(c)
  }

  fun makeBreak(space: Boolean = true): Spacing {
    // Forces at least one line feed, and the same 0 or 1 spaces on both bounds.
    return Spacing.createSpacing(space.toInt(), space.toInt(), 1, true, com.KEEP_BLANK_LINES_IN_CODE)
  }

  fun makeBreakSafeSpace(): Spacing {
    return Spacing.createSpacing(0, 1, 1, true, com.KEEP_BLANK_LINES_IN_CODE)
  }

  fun makeAutoSpacing(keepLB: Boolean = klb): Spacing {
    // With `keepLB` false, no blank lines are kept either.
    return Spacing.createSpacing(0, 1, 0, keepLB, if (keepLB) com.KEEP_BLANK_LINES_IN_CODE else 0)
  }

  fun makeSafeSpacing(keepLB: Boolean = klb): Spacing {
    return Spacing.createSafeSpacing(keepLB, if (keepLB) com.KEEP_BLANK_LINES_IN_CODE else 0)
  }

  fun makeSpace(space: Boolean = true): Spacing {
    return Spacing.createSpacing(space.toInt(), space.toInt(), 0, klb, 0)
  }

  fun makeSpace(space: Boolean = true, keepLineBreaks: Boolean): Spacing {
    return Spacing.createSpacing(space.toInt(), space.toInt(), 0, keepLineBreaks, 0)
  }

  fun makeNoSpace(keepLB: Boolean = klb): Spacing {
    return Spacing.createSpacing(0, 0, 0, keepLB, 0)
  }

  fun makeBreakOrSpace(brk: Boolean, space: Boolean = true): Spacing {
    return Spacing.createSpacing(space.toInt(), space.toInt(), brk.toInt(), klb, 0)
  }

  fun makeSmartSpacing(shape: Shape, range: TextRange, space: Boolean = true, keepLB: Boolean = klb): Spacing {
    val spacing: Spacing
    // `AUTO` breaks only if `range` ends up containing a line feed; `EXPAND` always breaks with
    // one space; other shapes keep existing breaks.
    spacing = when (shape) {
      Shape.COLLAPSE -> makeSpace(space)
      Shape.AUTO -> Spacing.createDependentLFSpacing(
        space.toInt(),
        space.toInt(),
        range,
        keepLB,
        0)
      Shape.EXPAND -> makeBreak()
      else -> makeAutoSpacing(true)
    }
    return spacing
  }

  fun currIndentOf(block: Block, absolute: Boolean = false, plusSpaces: Int): String {
    // Appends raw spaces after the indent instead of `singleIndent`.
    return currIndentOf(block.textRange.startOffset, absolute, false)+StringFun.replicate(" ", plusSpaces)
  }

  fun currIndentOf(block: Block, absolute: Boolean = false, plus: Boolean = false): String {
    return currIndentOf(block.textRange.startOffset, absolute, plus)
  }

  // Leading whitespace of the line containing offset
  private fun currIndentOf(offset: Int, absolute: Boolean = false, plus: Boolean = false): String {
    // `p1` walks back to the line start, and `p2` settles on that line's first non-whitespace
    // character at or before `offset`, so `[p1, p2)` is the leading whitespace.
    var p1 = offset
    var p2 = offset
    while (p1 > 0) {
      if (text[p1 - 1] == '\n') break
      p1--
      if (!text[p1].isWhitespace()) p2 = p1
    }
    // For "  SELECT x" with `offset` at `x` (9), `p1` ends at 0 and `p2` at 2, giving two spaces.
    var theIndent = text.subSequence(p1, p2).toString()
    // In that example, `absolute` pads 9 - 2 = 7 more spaces, so the indent reaches the block's
    // column.
    if (absolute && p2 < offset) theIndent += StringFun.replicate(" ", offset - p2)
    if (plus) theIndent += singleIndent
    return theIndent
  }

  fun isInPosition1(block: Block): Boolean {
    return isInPosition1(block.textRange.startOffset)
  }

  fun isInPosition1(offset: Int): Boolean {
    // Offset 0 counts as column one, and so does any offset right after `\n` or `\r`.
    if (offset == 0) return true
    if (offset < 0) throw IllegalArgumentException("Negative offset "+offset)
    if (offset > text.length) return false
    val c = text[offset - 1]
    return c == '\n' || c == '\r'
  }

}
