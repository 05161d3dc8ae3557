/*
 * Lays out a SQL CASE expression as one formatting block. The parent's buildBlocks flattens the
 * WHEN, THEN and ELSE clauses, so every CASE, WHEN, THEN, ELSE and END keyword reaches makeBlock
 * as a direct child, in source order. The wraps, alignments and indents are built once from the
 * custom code style settings and shared by those keyword blocks. For example, all WHENs wrap
 * together through mainWrap and line up through whenAlign. getSpacingInner then decides whether
 * line breaks are kept after keywords and before END.
 */
package com.intellij.sql.formatter

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.Wrap
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.com.intellij.sql.formatter.*
import com.intellij.sql.formatter.settings.SqlCodeStyleSettings
import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.SqlElementTypes

class SqlCaseBlock(
    node: ASTNode, context: SqlFormattingContext,
    wrap: Wrap?, alignment: Alignment?, indent: Indent?
) : SqlExpressionBlock(node, context, wrap, alignment, indent) {

    private val whenWrapping = context.customSettings.EXPR_CASE_WHEN_WRAP
    private val whenIndenting = context.customSettings.EXPR_CASE_WHEN_INDENT
    /**
     * With collapsing on, the keywords holding this wrap are chopped down only if the expression
     * is too long; otherwise each of them always starts a new line.
     */
    private val mainWrap: Wrap = Wrap.createWrap(if (context.customSettings.EXPR_CASE_COLLAPSE) WrapType.CHOP_DOWN_IF_LONG else WrapType.ALWAYS, false)
    private val caseAlign: Alignment = Alignment.createAlignment(false)
    /**
     * Without WHEN indenting, WHEN shares the CASE alignment, so it lines up under CASE.
     */
    private val whenAlign: Alignment = if (whenIndenting) Alignment.createAlignment(false) else caseAlign
    /**
     * Null when THEN alignment is off, which also leaves ELSE unaligned if ELSE is set to follow
     * THEN.
     */
    private val thenAlign = if (context.customSettings.EXPR_CASE_THEN_ALIGN) Alignment.createAlignment(true) else null

    /**
     * There are three cases: WHEN not wrapped gets a fixed space indent of 5, wrapped and indented
     * gets a normal indent, and wrapped only gets none.
     */
    private val whenIndent: Indent = if (!whenWrapping) Indent.getSpaceIndent(5, true) else if (whenIndenting) Indent.getNormalIndent(true) else Indent.getNoneIndent()
    private val thenIndent: Indent = if (whenWrapping) Indent.getContinuationIndent(true) else Indent.getSpaceIndent(10, true)

    // number of WHEN keywords seen so far; the first one may stay on the CASE line
    private var count = 0


    override fun whetherToFlatten(node: ASTNode, type: IElementType): Boolean {
        return type == SqlElementTypes.SQL_CASE_WHEN_THEN_CLAUSE
                || type == SqlElementTypes.SQL_WHEN_CLAUSE || type == SqlElementTypes.SQL_THEN_CLAUSE || type == SqlElementTypes.SQL_ELSE_CLAUSE
    }

    override fun makeBlock(node: ASTNode): SqlBlock {
        // The counter is bumped before the block is chosen, so the first WHEN sees count == 1.
        if (node.elementType == SqlCommonKeywords.SQL_WHEN) count++
        return when (node.elementType) {
            SqlCommonKeywords.SQL_CASE -> SqlWord(node, context, mainWrap, caseAlign, null, if (!whenWrapping) 1 else 0)
            // Only the first WHEN, and only while WHEN wrapping is off, gets no wrap and no
            // indent. Every later WHEN takes mainWrap and whenIndent.
            SqlCommonKeywords.SQL_WHEN -> if (count == 1 && !whenWrapping) SqlWord(node, context, null, whenAlign, null, 2) else SqlWord(node, context, mainWrap, whenAlign, whenIndent, 0)
            // Each THEN gets a fresh wrap from makeThenWrap.
            SqlElementTypes.SQL_THEN -> SqlWord(node, context, makeThenWrap(), thenAlign, thenIndent, 0)
            SqlElementTypes.SQL_ELSE -> {
                // ELSE aligns with THEN or with WHEN, depending on the setting.
                val align = when (context.customSettings.EXPR_CASE_ELSE_ALIGN_THEN) {
                    true -> thenAlign
                    false -> whenAlign
                }
                SqlWord(node, context, mainWrap, align, whenIndent, 0)
            }
            SqlElementTypes.SQL_END -> {
                val caseEnd = context.customSettings.EXPR_CASE_END
                // EXPR_CASE_END 1 or 2 ties END to mainWrap, 9 gives it a NONE wrap, and any other
                // value gives no wrap. Alignment is CASE for 1, WHEN for 2 and none otherwise.
                val wrap = when (caseEnd) {
                    1, 2 -> mainWrap
                    9 -> Wrap.createWrap(WrapType.NONE, false)
                    else -> null
                }
                val align = when (caseEnd) {
                    1 -> caseAlign
                    2 -> whenAlign
                    else -> null
                }
                SqlWord(node, context, wrap, align, null, 0)
            }
            else -> createDefaultBlock(node, context, null, null, null)
        }
    }

    private fun makeThenWrap(): Wrap {
        // This is a child wrap of mainWrap. THEN always wraps when EXPR_CASE_THEN_WRAP is set;
        // otherwise it wraps normally.
        val wrapType = if (context.customSettings.EXPR_CASE_THEN_WRAP) WrapType.ALWAYS else WrapType.NORMAL
        return Wrap.createChildWrap(mainWrap, wrapType, true)
    }

    protected override fun getSpacingInner(block1: SqlBlock, block2: SqlBlock): Spacing? {
        val s: SqlCodeStyleSettings = myContext.customSettings
        return when {
            // This branch catches every SqlWord on the left, so the END rule below applies only
            // when the block before END is not a SqlWord.
            block1 is SqlWord -> when (block1.elementType) {
                SqlElementTypes.SQL_THEN, SqlElementTypes.SQL_ELSE -> makeSpacingPreserveNL(s.EXPR_CASE_KEEP_NL_AFTER_THEN)
                else -> makeSpacingPreserveNL(s.EXPR_CASE_KEEP_NL_AFTER_OTHER_WORDS)
            }
            // Puts exactly one space before END and keeps line breaks only when EXPR_CASE_END is
            // 0. A null from any branch falls back to super.
            block2 is SqlWord && block2.elementType == SqlElementTypes.SQL_END -> Spacing.createSpacing(1, 1, 0, s.EXPR_CASE_END == 0, 0)
            else -> null
        } ?: super.getSpacingInner(block1, block2)
    }

}
