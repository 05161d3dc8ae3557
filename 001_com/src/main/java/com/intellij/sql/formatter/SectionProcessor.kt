/*
 * Builds formatter blocks for the children of one SQL clause section, giving each a wrap, indent
 * and alignment that depend on its role in the clause. Call setupContext, then setupLook,
 * optionally setupBound, then prepare on the section node, and only then processOuterBlock once
 * per child in source order. processOuterBlock classifies each child with determineEntityKind and
 * keeps per-section state (beginning, childDone, wrapped, the keyword counter). Wrap, indent and
 * alignment objects are created lazily and shared by all blocks of the same role, so those blocks
 * wrap and align together. Subclasses customise the section through the open check and spacing
 * hooks.
 */
package com.intellij.sql.formatter

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.Wrap
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.com.intellij.sql.formatter.commonSpacing
import com.intellij.sql.com.intellij.sql.formatter.createDefaultBlock
import com.intellij.sql.com.intellij.sql.formatter.isKeyWord
import com.intellij.sql.com.intellij.sql.formatter.makeNL
import com.intellij.sql.com.intellij.sql.formatter.makeNoSpace
import com.intellij.sql.com.intellij.sql.formatter.makeSpace
import com.intellij.sql.formatter.SectionEntityKind.*
import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlTokens
import com.intellij.sql.psi.impl.SqlKeywordTokenType

open class SectionProcessor {
    private lateinit var context : SqlFormattingContext

    /**
     * howLine selects the indent in getIndent: 0 gives none, 1 a space indent from the keyword
     * length, anything else a normal indent.
     */
    private var howLine : Int = 0

    /**
     * howWrap picks the wrap type in prepare; 1 and 2 also turn on child alignment.
     */
    private var howWrap : Int = 0

    /**
     * howBound 1 wraps before each bound and right-aligns it; 2 keeps bounds at line ends; it also
     * steers indent, micro children and comma spacing.
     */
    private var howBound : Int = 0

    private var tabify : Boolean = false

    private var collapse: Boolean = false

    /**
     * Length of the bound token; it is added to or subtracted from clauseKeyLength when getIndent
     * computes the space indent.
     */
    private var boundLength : Int = 1

    private var myWrap: Wrap? = null

    private var myIndent: Indent? = null

    private var alignBound: Boolean = false

    private var alignPrefix: Boolean = false

    private var alignChild: Boolean = false

    private var alignSuffix: Boolean = false

    private var alignComment: Boolean = false

    /**
     * Each alignment below is created on first request and reused, so every block of that role
     * shares one alignment.
     */
    private var myAlignmentForBound: Alignment? = null

    private var myAlignmentForPrefixE: Alignment? = null

    private var myAlignmentForPrefixD: Alignment? = null

    private var myAlignmentForChild: Alignment? = null

    private var myAlignmentForSuffixD: Alignment? = null

    private var myAlignmentForSuffixE: Alignment? = null

    private var myAlignmentForComment: Alignment? = null

    private var myWrapType: WrapType = WrapType.NONE

    private var myWrapFirst = false

    /**
     * Example: for "ORDER BY" countClauseKeyWords yields 2 words and a length of 8 (5 + 1 + 2).
     */
    private var clauseKeyWords : Int = 0       // number (count) of total words in the (initial) clause keyword

    private var clauseKeyLength : Int = 0      // length of the (initial) clause keyword

    var ready : Boolean = false          // Internal clause is prepared
        private set

    /**
     * Clause keywords seen since the section began or was last reset; SqlWord receives it and
     * currAlign compares it with clauseKeyWords.
     */
    private var clauseCurrKeyWordNumber : Int = 0

    /**
     * Stays true only while every block so far was a clause keyword; it limits clause-keyword and
     * micro-child classification to the start of the clause.
     */
    private var beginning = true

    /**
     * Set once a child is seen and cleared by a bound, so prefix kinds apply before a child and
     * suffix kinds after it.
     */
    private var childDone = false

    /**
     * Records that the current item already took the wrap, so with howBound other than 1 just its
     * first eligible block wraps.
     */
    private var wrapped = false

    fun setupContext(context: SqlFormattingContext) {
        this.context = context
    }

    @JvmOverloads
    fun setupLook(howLine: Int,
                  howWrap : Int,
                  howBound : Int,
                  tabify: Boolean,
                  collapse: Boolean = howWrap == 2 || howWrap == 3) {
        this.context = context // fails early when setupContext has not been called
        this.howLine = howLine
        this.howWrap = howWrap
        this.howBound = howBound
        this.tabify = tabify
        this.collapse = collapse
    }

    fun setupBound(length: Int = 1) {
        boundLength = length
    }

    /**
     * Must run after setupLook, because it turns the look values into the wrap type and alignment
     * flags, and before processOuterBlock. Example: howWrap 1 with the default collapse (false)
     * gives WrapType.ALWAYS, while collapse true gives CHOP_DOWN_IF_LONG.
     */
    fun prepare(node: ASTNode) {
        val (m, n) = countClauseKeyWords(node)
        clauseKeyWords = m
        clauseKeyLength = n
        myWrapType = when (howWrap) {
            1 -> if (collapse) WrapType.CHOP_DOWN_IF_LONG else WrapType.ALWAYS
            2 -> WrapType.CHOP_DOWN_IF_LONG
            3 -> WrapType.NORMAL
            else -> WrapType.NONE
        }
        // When set, the shared wrap is created with wrapFirstElement true.
        myWrapFirst = howLine == 101 || howBound == 1
        alignBound               = howBound == 1
        alignChild = howWrap == 1 || howWrap == 2
        alignPrefix = alignChild && tabify
        alignSuffix = alignChild && tabify
        // A comment alignment that already exists keeps comment alignment on even when child
        // alignment is off.
        alignComment  = alignChild && tabify || myAlignmentForComment != null
        ready                     = true
    }

    /**
     * Reads the leading keywords of the section, skipping whitespace, and stops at the first other
     * child. The check is given the section node, not each child; by default it returns beginning.
     * Each later word adds 1 for the separating space plus its length.
     */
    private fun countClauseKeyWords(node: ASTNode): Pair<Int, Int> {
        var m = 0; var n = 0
        var c = node.firstChildNode
        while (c != null) {
            val t = c.elementType
            when   {
                t == SqlTokens.SQL_WHITE_SPACE   -> {}
                c.isKeyWord() && checkIsClauseKeyword(node) -> { m++; n = if (n == 0) c.textLength else n + 1 + c.textLength }
                else                                      -> break
            }
            c = c.treeNext
        }
        return Pair(m, n)
    }

    private fun makeLeftAlignment() : Alignment {
        return Alignment.createAlignment(false, Alignment.Anchor.LEFT)
    }

    /**
     * Unlike makeLeftAlignment, this passes true for allowBackwardShift, so an aligned block may
     * move the anchor left.
     */
    private fun makeLeftAlignmentBS() : Alignment {
        return Alignment.createAlignment(true, Alignment.Anchor.LEFT)
    }

    private fun makeRightAlignment() : Alignment {
        return Alignment.createAlignment(false, Alignment.Anchor.RIGHT)
    }

    open fun checkIsClauseKeyword(node: ASTNode): Boolean = beginning

    open fun checkIsBound(type: IElementType): Boolean = type == SqlTokens.SQL_COMMA

    open fun checkIsPrefixEntity(node: ASTNode, type: IElementType): Boolean = false

    open fun checkIsPrefixDelimiter(type: IElementType): Boolean = false

    open fun checkIsChild(element: PsiElement, type: IElementType): Boolean = element is SqlExpression

    open fun checkIsMicroChild(node: ASTNode): Boolean = false

    open fun checkIsSuffixDelimiter(type: IElementType): Boolean = type == SqlCommonKeywords.SQL_AS

    open fun checkIsSuffixEntity(node: ASTNode, type: IElementType): Boolean = false

    /**
     * Order matters: line comments win, clause keywords only while beginning, prefix kinds only
     * before a child, suffix kinds only after one, then bounds, children and other keywords.
     */
    open fun determineEntityKind(node: ASTNode, element: PsiElement, type: IElementType): SectionEntityKind {
        val kw = node.isKeyWord()
        return when {
            type == SqlTokens.SQL_LINE_COMMENT
            || type == SqlTokens.MYSQL_LINE_COMMENT                          -> ENT_LINE_COMMENT
            beginning              && kw                 && checkIsClauseKeyword(node)           -> ENT_CLAUSE_KEYWORD
            !childDone             && checkIsPrefixDelimiter(type)           -> ENT_PREFIX_DELIMITER
            !childDone             && checkIsPrefixEntity(node, type)        -> ENT_PREFIX_ENTITY
            childDone              && checkIsSuffixDelimiter(type)           -> ENT_SUFFIX_DELIMITER
            childDone              && checkIsSuffixEntity(node, type)        -> ENT_SUFFIX_ENTITY
            checkIsBound(type)                                  -> ENT_BOUND
            checkIsChild(element, type)                        -> when  {
                // A micro child is only possible directly after the clause keywords, while
                // beginning is still true.
                beginning && checkIsMicroChild(node)           -> ENT_MICRO_CHILD
                else                                           -> ENT_CHILD
            }
            kw                                                  -> ENT_MIDDLE_KEYWORD
            else                                                -> ENT_UNSORTED
        }
    }

    /** Creates the block for a node of the section, choosing its wrap, indent and alignment. */
    fun processOuterBlock(node: ASTNode): SqlBlock {
        val element = node.psi
        val type = node.elementType
        var kind = determineEntityKind(node, element, type)

        // Any kind other than a clause keyword ends the beginning phase for good, until
        // resetTheSection.
        beginning = beginning && kind == ENT_CLAUSE_KEYWORD

        // The reset hook is consulted only for keyword tokens once at least one clause keyword was
        // counted; after a reset the node starts the new section as its first clause keyword and
        // so gets no indent.
        if ((kind == ENT_CLAUSE_KEYWORD || kind == ENT_MIDDLE_KEYWORD) && type is SqlKeywordTokenType && clauseCurrKeyWordNumber > 0 && whetherToResetTheSection(node, type)) {
            resetTheSection()
            kind = ENT_CLAUSE_KEYWORD
        }

        when (kind) {
            ENT_CLAUSE_KEYWORD -> clauseCurrKeyWordNumber++
            ENT_CHILD          -> childDone = true
            ENT_MICRO_CHILD    -> {
                childDone = true
                when (howBound) {
                    1 -> myWrapFirst = true
                    2 -> {
                        myWrapFirst      = false
                        // Example: after "SELECT" (6) a micro child of 8 characters with
                        // boundLength 1 makes clauseKeyLength 6 + 2 + 8 + 1 = 17, which getIndent
                        // uses if it has not yet cached an indent.
                        clauseKeyLength += 2 + node.textLength + boundLength
                    }
                    else -> {}
                }
            }
            ENT_BOUND          -> childDone = false
            else               -> {}
        }

        // With howBound 1 only bounds wrap. Otherwise, in "a AS x, b" the wrap goes to "a", skips
        // "AS" and "x" because wrapped is set, and goes to "b" after the comma clears the flag.
        val toWrap = when (howBound) {
            1    -> kind === ENT_BOUND
            else -> !wrapped && kind !== ENT_BOUND && kind !== ENT_CLAUSE_KEYWORD && kind !== ENT_LINE_COMMENT && kind !== ENT_MICRO_CHILD
        }

        val currWrap = if (toWrap) getWrap() else null
        val currIndent = when {
            toWrap                                                                     -> getIndent()
            // The first clause keyword gets an explicit none indent; other unwrapped blocks leave
            // indent null.
            kind == ENT_CLAUSE_KEYWORD && clauseCurrKeyWordNumber == 1                -> Indent.getNoneIndent()
            else                                                                       -> null
        }
        wrapped = wrapped || currWrap != null
        val currAlign =                                         // correspondingly alignment
                when (kind) {
                    ENT_CLAUSE_KEYWORD  -> when {
                        // Only the last of the initial clause keywords shares the bound alignment,
                        // e.g. "BY" in "ORDER BY", so leading commas right-align with the end of
                        // the keyword.
                        howBound == 1 && clauseCurrKeyWordNumber == clauseKeyWords -> getAlignmentForBound()
                        else                                                      -> null
                    }
                    ENT_PREFIX_ENTITY   -> getAlignmentForPrefixE()
                    ENT_PREFIX_DELIMITER      -> getAlignmentForPrefixD()
                    ENT_CHILD           -> getAlignmentForChild()
                    ENT_SUFFIX_DELIMITER      -> getAlignmentForSuffixD()
                    ENT_SUFFIX_ENTITY   -> getAlignmentForSuffixE()
                    ENT_BOUND           -> getAlignmentForBound()
                    ENT_LINE_COMMENT    -> getAlignmentForComment()
                    else                 -> null
                }

        val block = when (kind) {
            ENT_CLAUSE_KEYWORD, ENT_MIDDLE_KEYWORD -> SqlWord(node, context, currWrap, currAlign, currIndent, clauseCurrKeyWordNumber)
            ENT_CHILD, ENT_MICRO_CHILD             -> createChildBlock(node, context, currWrap, currAlign, currIndent)
            else                                   -> createDefaultBlock(node, context, currWrap, currAlign, currIndent)
        }
        // Cleared after the block is built, so the next item's first eligible block takes the wrap
        // again.
        if (howBound != 1 && kind === ENT_BOUND) {
            wrapped = false
        }
        return block
    }

    open fun whetherToResetTheSection(node: ASTNode, type: SqlKeywordTokenType) : Boolean = false

    /**
     * Hook for subclasses to build a special block for children; the default builds a plain block.
     */
    open fun createChildBlock(
            node: ASTNode,
            context: SqlFormattingContext,
            wrap: Wrap?,
            alignment: Alignment?,
            indent: Indent?) : SqlBlock = createDefaultBlock(node, context, wrap, alignment, indent)

    /**
     * Restores the beginning state and drops the wrap so the next wrapped block gets a fresh one;
     * the indent and alignments are kept.
     */
    private fun resetTheSection() {
        beginning      = true
        wrapped        = false
        childDone      = false
        clauseCurrKeyWordNumber = 0
        myWrap = null
    }

    /**
     * Lazily creates one wrap shared by every wrapped block until a reset; with WrapType.NONE it
     * returns null.
     */
    private fun getWrap(): Wrap? {
        if (myWrap != null) return myWrap
        if (myWrapType == WrapType.NONE) return null
        myWrap = Wrap.createWrap(myWrapType, myWrapFirst)
        return myWrap
    }

    /**
     * The indent is computed on first call and cached once non-null. Example with howLine 1 and
     * "SELECT" (6) and boundLength 1: howBound 1 gives 5, other values give 7; a negative offset
     * yields null.
     */
    fun getIndent(): Indent? {
        if (myIndent == null) {
            myIndent = when {
                howLine == 0 -> null
                howLine == 1 -> {
                    val offset = when (howBound) {
                        1 -> this.clauseKeyLength - this.boundLength
                        else -> this.clauseKeyLength + this.boundLength
                    }
                    when {
                        offset > 0 -> Indent.getSpaceIndent(offset, true)
                        offset == 0 -> Indent.getNoneIndent()
                        else -> null
                    }
                }
                else -> Indent.getNormalIndent(true)
            }
        }
        return myIndent
    }

    /**
     * Right-anchored, so bounds and the last clause keyword line up on their right edges.
     */
    fun getAlignmentForBound(): Alignment? {
        if (alignBound) {
            if (myAlignmentForBound == null) myAlignmentForBound = makeRightAlignment()
            return myAlignmentForBound
        }
        return null
    }

    fun getAlignmentForPrefixE(): Alignment? {
        if (alignPrefix) {
            if (myAlignmentForPrefixE == null) myAlignmentForPrefixE = makeLeftAlignment()
            return myAlignmentForPrefixE
        }
        return null
    }

    fun getAlignmentForPrefixD(): Alignment? {
        if (alignPrefix) {
            if (myAlignmentForPrefixD == null) myAlignmentForPrefixD = makeLeftAlignmentBS()
            return myAlignmentForPrefixD
        }
        return null
    }

    fun getAlignmentForChild(): Alignment? {
        if (alignChild) {
            if (myAlignmentForChild == null) myAlignmentForChild = makeLeftAlignment()
            return myAlignmentForChild
        }
        return null
    }

    fun getAlignmentForSuffixD(): Alignment? {
        if (alignSuffix) {
            if (myAlignmentForSuffixD == null) myAlignmentForSuffixD = makeLeftAlignmentBS()
            return myAlignmentForSuffixD
        }
        return null
    }

    fun getAlignmentForSuffixE(): Alignment? {
        if (alignSuffix) {
            if (myAlignmentForSuffixE == null) myAlignmentForSuffixE = makeLeftAlignmentBS()
            return myAlignmentForSuffixE
        }
        return null
    }

    fun getAlignmentForComment(): Alignment? {
        if (alignComment) {
            if (myAlignmentForComment == null) myAlignmentForComment = makeLeftAlignmentBS()
            return myAlignmentForComment
        }
        return null
    }

    open fun getSpacingInOuterBlock(block1: SqlBlock, block2: SqlBlock): Spacing? {
        return getDefaultSpacing(block1, block2)
    }

    open fun getSpacingInInnerBlock(block1: SqlBlock, block2: SqlBlock): Spacing? {
        return getDefaultSpacing(block1, block2)
    }

    /**
     * A line comment is always followed by a newline. With howBound 1 a comma gets a space after
     * it and, when collapsing, none before; with howBound 2 no space before a comma.
     */
    open fun getDefaultSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
        if (block1 is SqlLineCommentBlock) {
            return makeNL()
        }
        val type1 = block1.elementType
        val type2 = block2.elementType
        return when {
            type1 == SqlTokens.SQL_COMMA && howBound == 1               -> makeSpace()
            type2 == SqlTokens.SQL_COMMA && howBound == 1 && collapse   -> makeNoSpace()
            type2 == SqlTokens.SQL_COMMA && howBound == 2               -> makeNoSpace()
            // When collapsing, the other pairs get safe spacing that keeps no line breaks;
            // otherwise the common SQL spacing decides.
            this.collapse                                               -> Spacing.createSafeSpacing(false, 0)
            else                                                        -> commonSpacing(context, block1, block2)
        }
    }

}
