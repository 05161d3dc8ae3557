package com.intellij.sql.formatter.model

import com.intellij.formatting.Alignment
import com.intellij.formatting.ChildAttributes
import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.Wrap
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.tree.IElementType
import com.intellij.sql.children
import com.intellij.sql.firstLeaf
import com.intellij.sql.hasChildNode
import com.intellij.sql.isKeyWord
import com.intellij.sql.isSymbol
import com.intellij.sql.toInt
import com.intellij.sql.formatter.model.BlockRole.*
import com.intellij.sql.formatter.settings.SqlCodeStyleConst
import com.intellij.sql.psi.SqlCommonKeywords.*
import com.intellij.sql.psi.SqlCommonTokens.*
import com.intellij.sql.psi.SqlCompositeElementTypes.*
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlSelectOption
import com.intellij.sql.psi.SqlTokens
import com.intellij.sql.psi.impl.SqlTokenType
import com.intellij.util.containers.JBIterable
import kotlin.math.max

/**
 * Formatting block for a whole query whose nested blocks are the sections; isSubQuery, isInsert
 * and isAllowedToCollapse are set at the start of produceNestedBlocks, before any section reads
 * them through thisQuery, while isUnion is set only in tuneNestedNodesAfterAnalysis.
 */
class SqlQueryBlock : SqlNodeBlock() {
  private var isSubQuery = false
  private var isInsert = false
  private var isUnion = false
  /**
   * Read by the sections' userRequiresExpand; while true they never demand expansion on their own
   * wrap setting.
   */
  private var isAllowedToCollapse = false
  /**
   * Created only when QUERY_SECTION_1ST_WORD_ALIGN is 8, otherwise null; list sections with a
   * one-word prefix reuse it so comma-first delimiters right-align with the section keywords of
   * the whole query.
   */
  var commonFirstWordRightAlign: Alignment? = null

  /**
   * Listed wrapper nodes are replaced by their children so section keywords appear at one level; a
   * join expression is flattened only when it contains a comma, so each table of a comma-separated
   * FROM list becomes its own list element, while a comma-free join stays whole for
   * PrimaryTableElement.
   */
  override fun whetherToFlatten(node: ASTNode): Boolean {
    val type = node.elementType
    return nodesToFlatten.contains(type) ||
           type === SQL_JOIN_EXPRESSION && node.hasChildNode(SQL_COMMA)
  }

  override fun produceNestedBlocks(nodes: List<ASTNode>) {
    handleWhetherIsSubquery()
    handleWhetherIsInsert()

    // INSERT_INTO_NL 1 chooses the separated map and 2 the together map; any other value keeps
    // what the source has. In the separated map INSERT ends at INTO, so INTO opens its own
    // InsertSection; in the together map INTO is not a terminator, so "INSERT INTO t" stays one
    // section.
    val patterns = when (isInsert) {
      false -> commonPatterns

      true -> when (context.sql.INSERT_INTO_NL) {
        1 -> true
        2 -> false
        else -> detectWhetherIntoSeparated(nodes)
      }.let {
        if (it) insertIntoSeparatedPatterns else insertIntoTogetherPatterns
      }
    }
    // The walker is given the nodes and the patterns keyed by the element type that opens each
    // section.
    NodeWalker(this, nodes, patterns).processAll()
  }

  private fun handleWhetherIsSubquery() {
    isSubQuery = checkIsSubquery()
    //tell if the QS:*query in one string* mode is on
    isAllowedToCollapse = when (context.sql.QUERY_IN_ONE_STRING) {
      0 -> !this.contains('\n')
      1 -> false
      2 -> this.isSubQuery
      3 -> true
      else -> false
    }
  }

  private fun handleWhetherIsInsert() {
    // Uses the first leaf of the whole node rather than the first child, so a keyword wrapped
    // inside a composite child is still found.
    val firstType = blockNode.firstLeaf().elementType
    isInsert = firstType === SQL_INSERT || firstType === SQL_REPLACE
  }

  /**
   * Scans the top-level nodes, keeping the last INSERT or REPLACE and the last INTO seen, and
   * returns true only when the text from the end of the insert keyword to the start of INTO holds
   * a line break; "INSERT\nINTO t" gives true, "INSERT INTO t" false, and a missing keyword gives
   * false.
   */
  private fun detectWhetherIntoSeparated(nodes: Iterable<ASTNode>): Boolean {
    var insertNode: ASTNode? = null
    var intoNode: ASTNode? = null

    for (node in nodes) {
      val elementType = node.elementType
      when {
        elementType === SQL_INSERT || elementType === SQL_REPLACE -> insertNode = node
        elementType === SQL_INTO -> intoNode = node
        // Stops at the column list or the row source so that keywords after them are not taken as
        // the insert's own.
        elementType === SQL_LEFT_PAREN || elementType === SQL_SELECT || elementType === SQL_VALUES -> break
      }
    }
    if (insertNode != null && intoNode != null) {
      val range = TextRange(insertNode.textRange.endOffset, intoNode.startOffset)
      return context.textContains(range, '\n')
    }
    return false
  }

  //a query inside another query or inside code other than a batch is a subquery
  private fun checkIsSubquery(): Boolean {
    var p = parent
    while (p != null) {
      if (p is SqlQueryBlock) return true
      if (p is SqlCodeFlowBlock && p !is SqlBatchBlock) return true
      p = p.parent
    }
    return false
  }

  /**
   * Maps QUERY_IN_ONE_STRING to a wrap setting: 1 gives 1, 3 gives 2, 2 gives 2 for a subquery and
   * 1 for a top-level query, any other value 0.
   */
  override fun userWrapSetting(): Int = when (context.sql.QUERY_IN_ONE_STRING) {
    1 -> 1
    2 -> if (isSubQuery) 2 else 1
    3 -> 2
    else -> 0
  }

  /**
   * Runs only when the query shape is AUTO or beyond, so below that isUnion stays false. It must
   * precede configureFormattingAttributes, where GroupOrderSection and LimitSection read isUnion.
   * A list section whose wrap setting is 1 and which either has more elements than it keeps
   * collapsed or has element line setting 101 takes the query's shape; for example SELECT a, b, c
   * with a keep-collapsed count of 1 under an EXPAND query becomes EXPAND.
   */
  override fun tuneNestedNodesAfterAnalysis() {
    super.tuneNestedNodesAfterAnalysis()

    if (shape >= Shape.AUTO) {
      for (b in nestedBlocks) {
        if (b is UnionSection) isUnion = true

        if (b is WordAndListSection) {
          val toExpand = b.userWrapSetting() == 1
              && (b.countOfElements > b.userNumberOfElementsToKeepCollapsed() || b.userElementsLineSetting() == 101)
          // Only raises a section's shape, never lowers it.
          if (toExpand && b.shape < shape) b.shape = shape
        }
      }
    }
  }

  override fun configureFormattingAttributes() {
    //configure the top-level wrap
    val w = makeWrap(if (shape === Shape.EXPAND) WrapType.ALWAYS else WrapType.CHOP_DOWN_IF_LONG)

    // The first section is skipped, so the statement's opening keyword never gets this wrap.
    for (b in nestedBlocksIter().skip(1)) {
      b.myWrap = w
    }

    //configure the indents and the alignment of the sections
    when (context.sql.QUERY_SECTION_1ST_WORD_ALIGN) {
      2 -> {
        val indent = Indent.getNormalIndent(true)
        for (b in nestedBlocks) {
          if (b is QuerySection && b.whetherSectionToIndent()) b.myIndent = indent
        }
      }
      8 -> {
        var thePrefixLength = 6 // "SELECT"
        for (element in JBIterable.from(nestedBlocks).filter(QuerySection::class.java)) {
          thePrefixLength = max(thePrefixLength, element.firstWordLength)
        }
        for (element in JBIterable.from(nestedBlocks).filter(QuerySection::class.java)) {
          if (element.firstWordLength < thePrefixLength) element.myIndent = Indent.getSpaceIndent(thePrefixLength - element.firstWordLength)
        }
      }
    }
    // Setting 1 gives all sections one left alignment; 2 gives indented sections one alignment and
    // the rest another, so each group lines up among itself; 8 right-aligns the first leaf of
    // every section and keeps that alignment for the list sections.
    when (context.sql.QUERY_SECTION_1ST_WORD_ALIGN) {
      1 -> {
        val a = makeLeftAlignment()
        for (b in nestedBlocks) {
          b.myAlign = a
        }
      }
      2 -> {
        val a1 = makeLeftAlignment()
        val a2 = makeLeftAlignment()
        for (b in nestedBlocks) {
          b.myAlign = if (b is QuerySection && b.whetherSectionToIndent()) a2 else a1
        }
      }
      8 -> {
        commonFirstWordRightAlign = makeRightAlignment()
        for (b in nestedBlocks) {
          b.firstLeafBlock?.myAlign = commonFirstWordRightAlign
        }
      }
    }
  }

  /**
   * Children get no indent by default; sections and settings above assign their own.
   */
  override fun defaultChildIndent(block: SqlBlock): Indent {
    return NONE_INDENT
  }

  /**
   * Between an INSERT section and a separate INTO section, INSERT_INTO_NL 1 forces a line break, 2
   * a single space that drops existing breaks, and other values a space that keeps the user's
   * breaks.
   */
  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
    return if (block1 is InsertSection && block2 is InsertSection) {
      when (context.sql.INSERT_INTO_NL) {
        1 -> context.makeBreak()
        2 -> context.makeSpace(keepLineBreaks = false)
        else -> context.makeSpace(keepLineBreaks = true)
      }
    } else super.decideSpacing(block1, block2)
  }

  /**
   * When the previous section is incomplete, for example a VALUES list ending in a comma, the
   * section computes the new line indent from its last sub-block so typing continues in the list;
   * otherwise the line takes the query's current indent.
   */
  override fun getNewLineIdent(blocks: AdjacentBlocks): String? {
    val block1 = blocks.block1
    return if (block1 is QuerySection && block1.incomplete())
      block1.getNewLineIdent(AdjacentBlocks(block1.subBlocks.lastOrNull(), null))
    else
      context.currIndentOf(this)
  }

  /**
   * Adds "(sub)" to the debug name of nested queries.
   */
  override fun getDebugName(): String = super.getDebugName() + if (isSubQuery) "(sub)" else ""


  /**
   * Base of all sections. prefixSize counts the leading nodes that form the keyword prefix,
   * prefixLength is the prefix length used for element indents, and firstWord and firstWordLength
   * describe the section's opening node.
   */
  abstract class QuerySection : SqlRangeBlock() {
    internal var prefixSize: Int = 0
    internal var prefixLength: Int = 0
    internal var firstWord: IElementType? = null
    internal var firstWordLength: Int = 0

    /**
     * Sections are created directly under a SqlQueryBlock; the cast fails for any other parent.
     */
    internal val thisQuery: SqlQueryBlock
      get() = parent as SqlQueryBlock

    init {
      role = BlockRole.ELEMENT
    }

    /**
     * Records the type and length of the first node after adjustment; for "ORDER BY x" that is
     * ORDER and 5. prepareThePrefix later overwrites firstWordLength with the whole prefix length
     * when the prefix is one node.
     */
    override fun adjustNestedNodes() {
      super.adjustNestedNodes()
      nestedNodes.firstOrNull()?.let {
        firstWord = it.elementType
        firstWordLength = it.textLength
      }
    }

    open fun whetherSectionToIndent(): Boolean = false

    override fun userElementsLineSetting(): Int = context.sql.QUERY_EL_LINE

    /**
     * Expansion is required only when the wrap setting is 1 and the query may not collapse.
     */
    override fun userRequiresExpand(): Boolean {
      return userWrapSetting() == 1 && !thisQuery.isAllowedToCollapse
    }
  }

  /**
   * A section made of a keyword prefix followed by a list whose items are split by delimiterType;
   * countRole tallies elements, delimiters and line comments, and the tallies drive collapse, wrap
   * and new-element decisions.
   */
  internal abstract class WordAndListSection : QuerySection() {
    var countOfElements: Int = 0
    var countOfDelimiters: Int = 0
    var countOfLineComments: Int = 0

    protected open val delimiterType: SqlTokenType
      get() = SQL_COMMA

    protected open val delimiterLength: Int
      get() = 1

    /**
     * Value 1 means the delimiter leads a line, 2 means it trails the element, and 4 skips the
     * wrap setup in configureFormattingAttributes; the default 0 selects neither.
     */
    @SqlCodeStyleConst.CommaPlusMagicValues
    protected open fun userCommaSetting(): Int = 0

    protected open fun userComma1st(): Boolean = userCommaSetting() == 1

    protected open fun userCommaLast(): Boolean = userCommaSetting() == 2

    /**
     * The prefix is built first so prefixSize is known; the list is built only when nodes remain
     * after it, and an empty section builds nothing.
     */
    override fun produceNestedBlocks() {
      val n = nestedNodes.size
      if (n > 0) prepareThePrefix()

      if (n > prefixSize) prepareTheList(nestedNodes.subList(prefixSize, n))
    }

    /**
     * Counts the leading nodes accepted by isPrefixPart. Zero builds no prefix and leaves
     * prefixSize 0, one builds a single block, and two or more are grouped into one
     * SqlPhraseBlock. For "GROUP BY a" p is 2, so prefixSize is 2, prefixLength is the phrase's
     * text length, 8 with one space, and firstWordLength is 5.
     */
    protected open fun prepareThePrefix() {
      var p = 0
      val n = nestedNodes.size
      while (p < n && isPrefixPart(p, nestedNodes[p])) ++p

      when {
        p == 1 -> {
          val block = makeBlock(nestedNodes[0])
          block.role = BlockRole.PREFIX
          addNestedBlock(block)
          prefixSize = 1
          prefixLength = block.range.length
          // For a one-word prefix the first word and the prefix have the same length.
          firstWordLength = prefixLength
        }

        p >= 2 -> {
          val block = SqlPhraseBlock()
          block.setup(this, nestedNodes.subList(0, p))
          block.role = BlockRole.PREFIX
          addNestedBlock(block)
          prefixSize = p
          prefixLength = block.range.length
          firstWordLength = nestedNodes[0].textLength
        }
      }
    }

    /**
     * The first node must be a keyword, and the second only the keyword BY or WITH, as in "ORDER
     * BY" or "START WITH"; no third node qualifies here, though subclasses widen the rule.
     */
    protected open fun isPrefixPart(index: Int, node: ASTNode): Boolean = isKeyWord(node) &&
        (index == 0 || index == 1 && (node.elementType === SQL_BY || node.elementType === SQL_WITH))

    /**
     * Each node after the prefix gets its role from determineRole; elements and delimiters go
     * through overridable factories so subclasses can build their own block types.
     */
    protected open fun prepareTheList(listNodes: List<ASTNode>) {
      val n = nestedNodes.size
      for (p in prefixSize..n - 1) {
        val node = nestedNodes[p]
        val blockRole = determineRole(node)
        val block =
            when (blockRole) {
              BlockRole.ELEMENT -> makeElementBlock(node)
              BlockRole.DELIMITER -> makeDelimiterBlock(node)
              else -> makeBlock(node)
            }
        block.role = blockRole
        addNestedBlock(block)
      }
    }

    /**
     * The section's delimiter type becomes DELIMITER; a node with no usual role becomes an
     * ELEMENT, and any other usual role, such as a line comment, is kept.
     */
    override fun determineRole(node: ASTNode): BlockRole {
      val type = node.elementType
      if (type === delimiterType) return BlockRole.DELIMITER

      var r = node.usualRole()
      if (r === BlockRole.NOTHING) r = BlockRole.ELEMENT
      return r
    }

    /**
     * Roles other than these three are not counted.
     */
    override fun countRole(role: BlockRole) {
      when (role) {
        BlockRole.ELEMENT -> ++countOfElements
        BlockRole.DELIMITER -> ++countOfDelimiters
        BlockRole.LINE_COMMENT -> ++countOfLineComments
        else -> {
        }
      }
    }

    protected open fun makeElementBlock(node: ASTNode): SqlBlock = makeBlock(node)

    protected open fun makeDelimiterBlock(node: ASTNode): SqlBlock = makeBlock(node)

    /**
     * The prefix length is settled first because the indents below depend on it. The wrap type
     * comes from shape and wrap setting: AUTO gives CHOP_DOWN_IF_LONG for 1 or 2, NORMAL for 3,
     * and otherwise no wrap while the element count is within the collapsed limit, so 3 elements
     * over a limit of 1 give NORMAL; EXPAND gives ALWAYS for 1 or 2 and NORMAL otherwise; other
     * shapes give none.
     */
    override fun configureFormattingAttributes() {
      calculatePrefixLength()

      if (userCommaSetting() != 4) {
        val wt: WrapType? = when (shape) {
          Shape.AUTO -> when (userWrapSetting()) {
            1, 2 -> WrapType.CHOP_DOWN_IF_LONG
            3 -> WrapType.NORMAL
            else -> if (countOfElements <= userNumberOfElementsToKeepCollapsed()) null else WrapType.NORMAL
          }
          Shape.EXPAND -> when (userWrapSetting()) {
            1, 2 -> WrapType.ALWAYS
            else -> WrapType.NORMAL
          }
          else -> null
        }

        val w = makeWrap(wt)
        val wrapFirst = determineWrapFirstElement()
        var isFirst = true

        // Trailing delimiters put the wrap on elements, skipping the first one unless wrapFirst is
        // true, while leading delimiters put it on the delimiters so the break falls before each
        // comma; setting 0 wraps neither.
        for (b in nestedBlocks) {
          when {
            b.role === BlockRole.ELEMENT -> {
              if (userCommaLast() && (wrapFirst || !isFirst)) b.myWrap = w
              isFirst = false
            }

            b.role === BlockRole.DELIMITER -> if (userComma1st()) b.myWrap = w
          }
        }
      }
    

    // With leading delimiters and element line setting 1, delimiters and line comments are
    // indented by prefixLength minus delimiterLength: after SELECT (6) a comma gets 5 spaces, sits
    // under the T, and the element after ", " starts in column 7 like the first one.
    when (userCommaSetting()) {
      1 -> {
        val i = when (userElementsLineSetting()) {
          1 -> Indent.getSpaceIndent(prefixLength - delimiterLength, true)
          else -> Indent.getNormalIndent(true)
        }
        for (block in nestedBlocks.filter(BlockRole.DELIMITER, BlockRole.LINE_COMMENT))
          block.myIndent = i
      }

      else -> {
        // Elements and line comments are indented by prefixLength + 1, so wrapped items start
        // under the first item after "SELECT " in column 7; delimiters get a continuation indent.
        // QUERY_TRUE_INDENT is passed as the relative-to-parent flag.
        val i = when (userElementsLineSetting()) {
          1 -> Indent.getSpaceIndent(prefixLength + 1, context.sql.QUERY_TRUE_INDENT)
          else -> Indent.getNormalIndent(context.sql.QUERY_TRUE_INDENT)
        }
        for (block in nestedBlocks.filter(ELEMENT, LINE_COMMENT))
          block.myIndent = i

        val i2 = Indent.getContinuationIndent()
        for (block in nestedBlocks.filter(BlockRole.DELIMITER))
          block.myIndent = i2
      }
    }

    // With leading delimiters the last leaf of the prefix and of each delimiter share a right
    // alignment, so commas end where the keyword ends; a one-word prefix uses the query's common
    // alignment when it exists. With trailing delimiters elements and whole-line comments share a
    // left alignment.
    if (context.sql.QUERY_ALIGN_ELEMENTS) {
      when (userCommaSetting()) {
        1 -> {
          val a = if (prefixSize == 1)
            thisQuery.commonFirstWordRightAlign ?: makeRightAlignment()
          else
            makeRightAlignment()

          for (block in nestedBlocks.filter(PREFIX, DELIMITER))
            block.lastLeafBlock?.myAlign = a
        }

        2 -> {
          val a = makeLeftAlignment()
          for (block in nestedBlocks.filter(ELEMENT))
            block.myAlign = a
          for (element in JBIterable.from(nestedBlocks).filter(SqlLineComment::class.java).filter(SqlLineComment::isWholeString))
            element.myAlign = a
        }
      }
    }

    // Runs after the element alignments so subclasses can line up parts inside the elements.
    tabifyContent()

    // Line comments that are not whole lines share one alignment, so trailing comments form a
    // column.
    if (context.sql.QUERY_ALIGN_LINE_COMMENTS) {
      val a = makeLeftAlignmentBS()
      for (element in JBIterable.from(nestedBlocks).filter(SqlLineComment::class.java).filter { !it.isWholeString() })
        element.myAlign = a
    }
  }

    /**
     * The first element is wrapped only when QUERY_EL_LINE is exactly 101.
     */
    protected open fun determineWrapFirstElement(): Boolean = context.sql.QUERY_EL_LINE == 101

    protected open fun tabifyContent() {}

    /**
     * Replaces the raw text length set in prepareThePrefix with the prefix block's analyzed
     * minLength; without a prefix block the value is unchanged.
     */
    private fun calculatePrefixLength() {
      val b = firstNestedBlock ?: return
      if (b.role === BlockRole.PREFIX) {
        b.analyze()
        prefixLength = b.minLength
      }
    }

    /**
     * Any QUERY_EL_LINE of 101 or more allows no collapsed elements; otherwise a single element
     * may stay on the keyword line.
     */
    open fun userNumberOfElementsToKeepCollapsed(): Int = if (context.sql.QUERY_EL_LINE >= 101) 0 else 1

    /**
     * For example two elements against a limit of 1, with wrap setting 1 in a query that may not
     * collapse, require expansion.
     */
    override fun userRequiresExpand(): Boolean {
      return countOfElements > userNumberOfElementsToKeepCollapsed() && userWrapSetting() == 1 && !thisQuery.isAllowedToCollapse
    }

    /**
     * Before a comma, an expanded section with leading commas forces a line break and trailing
     * commas remove the space; other pairs use the default.
     */
    override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
      if (block2 is SqlComma) {
        if (shape === Shape.EXPAND && userComma1st()) return context.makeBreak()
        if (userCommaLast()) return context.makeNoSpace()
      }
      return super.decideSpacing(block1, block2)
    }

    /**
     * For an empty list that breaks before its first element the new element gets a normal indent.
     * When elements outnumber delimiters, meaning the list ends in an element, or there is at most
     * one element, it gets none. Otherwise the list ends in a delimiter, as in "a, b,", and the
     * new element copies the last element's indent and alignment.
     */
    override fun getChildAttributesForNewElementAtTheEnd(): ChildAttributes {
      var newIndent: Indent
      var newAlignment: Alignment? = null

      if (countOfElements + countOfDelimiters == 0 && userBreakFirstElement()) {
        newIndent = NORMAL_INDENT
      } else if (countOfDelimiters < countOfElements || countOfElements <= 1) {
        newIndent = NONE_INDENT
      } else { // align the last element
        val b = nestedBlocks.findLast { it.role === BlockRole.ELEMENT }
        newIndent = b?.indent ?: NONE_INDENT
        newAlignment = b?.alignment
      }

      return ChildAttributes(newIndent, newAlignment)
    }

    /**
     * After a delimiter or before an element the new line goes to prefixLength + 1 under element
     * line setting 1, or to a normal indent otherwise. Before a delimiter, leading-delimiter style
     * uses prefixLength minus delimiterLength: WHERE (5) with AND (3) gives 2, so AND ends under
     * the E.
     */
    override fun getNewLineIdent(blocks: AdjacentBlocks): String? {
      val r1 = blocks.role1
      val r2 = blocks.role2
      return when {
        r2 === BlockRole.ELEMENT || r1 === BlockRole.DELIMITER ->
          when (userElementsLineSetting()) {
            1 -> context.currIndentOf(this, context.sql.QUERY_TRUE_INDENT, prefixLength + 1)
            else -> context.currIndentOf(this, context.sql.QUERY_TRUE_INDENT, true)
          }

        r2 === BlockRole.DELIMITER ->
          when {
            userComma1st() -> context.currIndentOf(this, context.sql.QUERY_TRUE_INDENT, prefixLength - delimiterLength)
            userElementsLineSetting() == 1 -> context.currIndentOf(this, context.sql.QUERY_TRUE_INDENT, prefixLength + 1)
            else -> context.currIndentOf(this, context.sql.QUERY_TRUE_INDENT, true)
          }
        else -> null
      }
    }
  }

  /**
   * The walker turns a parenthesized column list into a list block driven by the INSERT_*
   * settings.
   */
  internal class InsertSection : QuerySection() {
    override fun produceNestedBlocks() {
      NodeWalker(this, nestedNodes, patterns).processAll()
    }

    /**
     * Only the INTO section asks for indentation, not the INSERT or REPLACE section.
     */
    override fun whetherSectionToIndent(): Boolean = firstWord === SQL_INTO

    companion object {
      private val patterns: Map<IElementType, NodePattern> = mapOf(
          SQL_LEFT_PAREN to EndElementPattern(setOf(SQL_RIGHT_PAREN), emptySet(), { SqlCortegeLikeParenthesizedListBlock() })
      )
    }
  }

  /**
   * Each row becomes a parenthesized list block built from the row node's children, so rows share
   * the insert list settings.
   */
  internal class ValuesSection : WordAndListSection() {

    override fun makeElementBlock(node: ASTNode): SqlCortegeLikeParenthesizedListBlock =
        SqlCortegeLikeParenthesizedListBlock().also { x -> x.setup(this, node.textRange, node.listChildren()) }

    override fun tabifyContent() {}

    override fun whetherSectionToIndent(): Boolean = true

    /**
     * With INSERT_COLLAPSE_MULTI_ROW_VALUES the limit is (lengthThresholdMax - 7) / 4, so a
     * maximum of 120 gives 113 / 4 = 28 rows; otherwise one row.
     */
    override fun userNumberOfElementsToKeepCollapsed(): Int = if (context.sql.INSERT_COLLAPSE_MULTI_ROW_VALUES)
      (context.lengthThresholdMax - 7) / 4
    else
      1

    /**
     * Rows within the limit give setting 2, more rows give 1, which also makes userRequiresExpand
     * true when the query may not collapse.
     */
    override fun userWrapSetting(): Int = if (countOfElements <= userNumberOfElementsToKeepCollapsed()) 2 else 1

    /**
     * INSERT_CLOSING of 3 or more together with INSERT_OPENING 1 yields 4, which skips the list
     * wraps; otherwise INSERT_EL_COMMA decides.
     */
    override fun userCommaSetting(): Int = if (context.sql.INSERT_CLOSING >= 3 && context.sql.INSERT_OPENING == 1)
      4
    else
      context.sql.INSERT_EL_COMMA

    /**
     * Incomplete when there are no sub-blocks, when the last is a comma, as in "VALUES (1, 2),",
     * or when the last reports itself incomplete.
     */
    override fun incomplete(): Boolean {
      val last = subBlocks.lastOrNull()
      return last?.let { primaryElementType(it) === SQL_COMMA || it.incomplete() } ?: true
    }
  }

  /**
   * Child nodes with no role count as elements, and all settings come from the INSERT_* group, so
   * column lists and VALUES rows follow one style.
   */
  internal class SqlCortegeLikeParenthesizedListBlock : SqlParenthesizedListBlock() {
    override fun determineRole(node: ASTNode): BlockRole = super.determineRole(node).let {
      if (it === BlockRole.NOTHING) BlockRole.ELEMENT else it
    }

    override fun userOpeningSetting(): Int = context.sql.INSERT_OPENING

    override fun userContentSetting(): Int = context.sql.INSERT_CONTENT

    override fun userClosingSetting(): Int = context.sql.INSERT_CLOSING

    override fun userWrapSetting(): Int = context.sql.INSERT_EL_WRAP

    override fun userDelimiterSetting(): Int = context.sql.INSERT_EL_COMMA

    override fun userSpaceWithinParentheses(): Boolean = context.sql.INSERT_SPACE_WITHIN_PARENTHESES
  }

  internal class UpdateSection : QuerySection()
  internal class DeleteSection : QuerySection()

  /**
   * Used for SET and for an ON clause; after the first word, ON, DUPLICATE, KEY and UPDATE also
   * join the prefix, so "ON DUPLICATE KEY UPDATE" becomes a four-word prefix.
   */
  internal class SetSection : WordAndListSection() {
    override fun isPrefixPart(index: Int, node: ASTNode): Boolean {
      return super.isPrefixPart(index, node) || index > 0 && additionalPrefixWords.contains(node.elementType)
    }

    /**
     * Each assignment becomes a SetAssignment block.
     */
    override fun makeElementBlock(node: ASTNode): SetAssignment {
      val x = SetAssignment()
      x.setup(this, node)
      return x
    }

    /**
     * With SET_ALIGN_EQUAL_SIGN the EQ parts inside the elements are lined up.
     */
    override fun tabifyContent() {
      if (context.sql.SET_ALIGN_EQUAL_SIGN) tabifyInner(ELEMENT, EQ)
    }

    override fun userWrapSetting(): Int = context.sql.SET_EL_WRAP

    override fun userCommaSetting(): Int = context.sql.SET_EL_COMMA

    companion object {
      private val additionalPrefixWords = arrayOf(SQL_ON, SQL_DUPLICATE, SQL_KEY, SQL_UPDATE)
    }
  }

  /**
   * Each common table expression becomes a CTE block; WITH_ALIGN_AS lines up their AS keywords.
   */
  internal class WithSection : WordAndListSection() {

    override fun makeElementBlock(node: ASTNode): CTE {
      val x = CTE()
      x.setup(this, node)
      return x
    }

    override fun tabifyContent() {
      if (context.sql.WITH_ALIGN_AS) tabifyInner(ELEMENT, AS)
    }

    override fun userWrapSetting(): Int = context.sql.WITH_EL_WRAP

    override fun userCommaSetting(): Int = context.sql.WITH_EL_COMMA
  }

  internal class SelectSection : WordAndListSection() {
    private var firstIsAsterisk: Boolean = false

    /**
     * After the base build the first element is grown and its asterisk flag kept;
     * determineWrapFirstElement and userNumberOfElementsToKeepCollapsed read that flag later.
     */
    override fun produceNestedBlocks() {
      super.produceNestedBlocks()
      (nestedBlocks.filter(ELEMENT).first() as? SelectElement)?.let{
        it.grow()
        firstIsAsterisk = it.isAsterisk
      }
    }

    /**
     * A select option node right after SELECT joins the prefix, so both words form one phrase.
     */
    override fun isPrefixPart(index: Int, node: ASTNode): Boolean =
        if (index == 1 && node is SqlSelectOption) true else super.isPrefixPart(index, node)

    /**
     * An AS expression is split into its children so the expression, AS and alias become separate
     * blocks; any other node forms the element alone.
     */
    override fun makeElementBlock(node: ASTNode): SelectElement {
      val x = SelectElement()

      val innerNodes = if (node.elementType === SQL_AS_EXPRESSION) node.listChildren() else listOf(node)
      x.setup(this, innerNodes)
      return x
    }

    /**
     * A leading asterisk is never wrapped off the SELECT line.
     */
    override fun determineWrapFirstElement(): Boolean = !firstIsAsterisk && super.determineWrapFirstElement()

    /**
     * Runs only with SELECT_ALIGN_AS and SELECT_EL_WRAP other than 3. "total = a + b" has an
     * ALIAS1, so alias, EQ and essence columns are aligned; "a + b AS total" has an ALIAS2, so AS
     * and alias columns are aligned.
     */
    override fun tabifyContent() {
      if (context.sql.SELECT_ALIGN_AS && context.sql.SELECT_EL_WRAP != 3) {
        var hasAliases1 = false
        var hasAliases2 = false
        for (it in nestedBlocks.filter(ELEMENT).filter(SqlFlowBlock::class.java)) {
          hasAliases1 = hasAliases1 || it.nestedBlocks.filter(ALIAS1).isNotEmpty
          hasAliases2 = hasAliases2 || it.nestedBlocks.filter(ALIAS2).isNotEmpty
        }
        if (hasAliases1) {
          tabifyInner(ELEMENT, ALIAS1)
          tabifyInner(ELEMENT, EQ)
          tabifyInner(ELEMENT, ESSENCE)
        }
        if (hasAliases2) {
          tabifyInner(ELEMENT, AS)
          tabifyInner(ELEMENT, ALIAS2)
        }
      }
    }

    /**
     * A collapsible query shorter than lengthThresholdMin never expands; otherwise expansion needs
     * SELECT_EL_WRAP 1 and more elements than SELECT_KEEP_N_ITEMS_IN_LINE.
     */
    override fun userRequiresExpand(): Boolean {
      if (thisQuery.isAllowedToCollapse && minLength < context.lengthThresholdMin)
        return false

      return context.sql.SELECT_EL_WRAP == 1 &&
          countOfElements > context.sql.SELECT_KEEP_N_ITEMS_IN_LINE
    }

    /**
     * The larger of SELECT_KEEP_N_ITEMS_IN_LINE and a floor: with QUERY_EL_LINE 101 the floor is 1
     * for a leading asterisk and 0 otherwise, else 1; keep 0 with "SELECT *" gives 1.
     */
    override fun userNumberOfElementsToKeepCollapsed(): Int = max(context.sql.SELECT_KEEP_N_ITEMS_IN_LINE,
        if (context.sql.QUERY_EL_LINE == 101) firstIsAsterisk.toInt()
        else 1)

    override fun userWrapSetting(): Int = context.sql.SELECT_EL_WRAP

    override fun userCommaSetting(): Int = context.sql.SELECT_EL_COMMA
  }

  internal class FromSection : WordAndListSection() {
    var hasJoins: Boolean = false

    override fun whetherSectionToIndent(): Boolean = true

    override fun makeElementBlock(node: ASTNode): PrimaryTableElement {
      val x = PrimaryTableElement()
      x.setup(this, node)
      return x
    }

    override fun userWrapSetting(): Int = context.sql.FROM_EL_WRAP

    override fun userCommaSetting(): Int = context.sql.FROM_EL_COMMA

    /**
     * A FROM list with two or more tables where any has joins, as in "FROM a JOIN b ON x, c", is
     * forced to EXPAND.
     */
    override fun tuneNestedNodesAfterAnalysis() {
      super.tuneNestedNodesAfterAnalysis()
      for (element in JBIterable.from(nestedBlocks).filter(PrimaryTableElement::class.java)) hasJoins = hasJoins || element.countOfJoins > 0

      if (countOfElements > 1 && hasJoins) shape = SqlFlowBlock.Shape.EXPAND
    }

    /**
     * With FROM_ALIGN_ALIASES, AS blocks inside the joined table elements of the section share one
     * alignment and alias blocks another.
     */
    override fun configureFormattingAttributes() {
      super.configureFormattingAttributes()
      if (context.sql.FROM_ALIGN_ALIASES) {
        val x = makeLeftAlignmentBS()
        val y = makeLeftAlignmentBS()
        for (b in JBIterable.from(JBIterable.from(nestedBlocks.filter(ELEMENT)).filter(PrimaryTableElement::class.java).flatten { it.nestedBlocks }
            .filter(ELEMENT)).filter(SecondaryTableElement::class.java).flatten { it.nestedBlocks }) {
          if (b.role === AS) b.myAlign = x
          if (b.role === ALIAS2) b.myAlign = y
        }
      }
    }

    /**
     * Expansion needs at least two tables plus either joins or wrap setting 1.
     */
    override fun userRequiresExpand(): Boolean = countOfElements >= 2 && (hasJoins || userWrapSetting() == 1)
  }

  /**
   * Also used for START WITH, CONNECT BY and HAVING; the delimiter is SQL_NO until an AND or OR is
   * found.
   */
  internal class WhereSection : WordAndListSection() {
    override var delimiterType: SqlTokenType = SQL_NO

    override fun whetherSectionToIndent(): Boolean = true

    /**
     * Delimiter lengths used by leading-delimiter indents: OR is 2, AND is 3.
     */
    override val delimiterLength: Int
      get() = when (delimiterType) {
        SQL_OR -> 2
        SQL_AND -> 3
        else -> super.delimiterLength
      }

    /**
     * Binary expressions that contain the chosen operator are flattened so their operands become
     * elements and the operator delimiters; an expression built with the other operator stays one
     * element.
     */
    override fun adjustNestedNodes() {
      super.adjustNestedNodes()

      determinePrimaryDelimiter()

      if (delimiterType !== SQL_NO) flattenNestedNodes { it.elementType === SQL_BINARY_EXPRESSION && it.hasChildNode(delimiterType) }
    }

    /**
     * Takes the first AND or OR child of the first binary expression; with neither, the delimiter
     * stays SQL_NO.
     */
    private fun determinePrimaryDelimiter() {
      val n = nestedNodes.firstOrNull { it.elementType === SQL_BINARY_EXPRESSION } ?: return
      delimiterType = n.children().filter { it.elementType === SQL_AND || it.elementType === SQL_OR }.firstOrNull()
                          ?.let{ it.elementType as SqlTokenType } ?: return
    }

    override fun userWrapSetting(): Int = context.sql.WHERE_EL_WRAP

    override fun userCommaSetting(): Int = context.sql.WHERE_EL_BOUND
  }

  /**
   * When the query has a union section an ORDER section is not indented; GROUP and all sections
   * outside unions are.
   */
  internal class GroupOrderSection : WordAndListSection() {
    override fun whetherSectionToIndent(): Boolean {
      if (thisQuery.isUnion) {
        val node = nestedNodes.firstOrNull()
        return node == null || node.elementType !== SQL_ORDER
      }
      return true
    }

    /**
     * ASC and DESC become AMENDMENT blocks so they are not counted as elements, and
     * ORDER_ALIGN_ASC_DESC aligns them in a column.
     */
    override fun determineRole(node: ASTNode): BlockRole {
      val type = node.elementType
      return if (type === SQL_ASC || type === SQL_DESC)
        AMENDMENT
      else
        super.determineRole(node)
    }

    override fun tabifyContent() {
      if (context.sql.ORDER_ALIGN_ASC_DESC) tabify(AMENDMENT)
    }

    override fun userWrapSetting(): Int = context.sql.ORDER_EL_WRAP

    override fun userCommaSetting(): Int = context.sql.ORDER_EL_COMMA
  }

  /**
   * Indented unless the query contains a union section.
   */
  internal class LimitSection : QuerySection() {
    override fun whetherSectionToIndent(): Boolean = !thisQuery.isUnion
  }

  /**
   * All parts are separated by one space, keeping for example "UNION ALL" together.
   */
  internal class UnionSection : QuerySection() {
    override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing = context.makeSpace()
  }

  /**
   * Used for OPTION sections.
   */
  internal class UnknownSection : QuerySection() {
    override fun whetherSectionToIndent(): Boolean = true
  }

  internal class SetAssignment : SqlNodeBlock()

  /**
   * Splits at the first AS: the nodes before it become ALIAS1, the AS keyword gets role AS, and
   * the parenthesized subquery after it is the ESSENCE; without AS the default block building
   * applies.
   */
  internal class CTE : SqlNodeBlock() {
    override fun produceNestedBlocks(nodes: List<ASTNode>) {
      val p = nodes.indexOf(SQL_AS)
      if (p < 0) super.produceNestedBlocks(nodes)
      else {
        prepareAliasBlock(nodes, p)
        prepareAsBlock(nodes[p])
        prepareSubqueryBlock(nodes, p + 1)
      }
    }

    private fun prepareAliasBlock(nodes: List<ASTNode>, n: Int) {
      val block =
          when (n) {
            // An AS at position 0 leaves no alias block.
            0 -> return
            1 -> SqlCompositeBlock().apply { setup(this@CTE, listOf(nodes[0])) }
            else -> SqlCompositeBlock().apply { setup(this@CTE, nodes.subList(0, n)) }
          }
      block.role = BlockRole.ALIAS1
      addNestedBlock(block)
    }

    private fun prepareAsBlock(node: ASTNode) {
      val block = makeBlock(node)
      block.role = BlockRole.AS
      addNestedBlock(block)
    }

    /**
     * The subquery block spans from the first "(" to the first ")" found from since, if ")" comes
     * after "("; the nodes around it become default blocks, and without such a pair all remaining
     * nodes do.
     */
    private fun prepareSubqueryBlock(nodes: List<ASTNode>, since: Int) {
      val p1 = nodes.indexOf(SQL_LEFT_PAREN, since)
      val p2 = nodes.indexOf(SQL_RIGHT_PAREN, since)

      if (p1 >= 0 && p2 > p1) {
        makeDefaultBlocks(nodes, since, p1)

        val sqBlock = SqlParenthesizedSubqueryBlock()
        sqBlock.setup(this, nodes.subList(p1, p2 + 1))
        sqBlock.role = BlockRole.ESSENCE
        addNestedBlock(sqBlock)

        makeDefaultBlocks(nodes, p2 + 1)
      }
      else makeDefaultBlocks(nodes, since)
    }

    /**
     * Roles are passed to the enclosing flow block instead of being counted here.
     */
    override fun countRole(role: BlockRole) {
      (parent as? SqlFlowBlock)?.countRole(role)
    }
  }

  /**
   * Identifiers before the essence become ALIAS1 and those after it ALIAS2, "=" EQ, AS AS, column
   * references and expressions ESSENCE, other nodes NOTHING; "total = a + b" gives ALIAS1, EQ,
   * ESSENCE and "a + b AS total" ESSENCE, AS, ALIAS2.
   */
  internal class SelectElement : SqlRangeBlock() {
    internal var isAsterisk = false

    override fun produceNestedBlocks() {
      var essencePassed = false
      for (node in nestedNodes) {
        val block = makeBlock(node)
        val role: BlockRole
        val elementType = node.elementType
        when {
          elementType === SQL_IDENTIFIER -> role = if (essencePassed) BlockRole.ALIAS2 else BlockRole.ALIAS1
          elementType === SQL_OP_EQ -> role = BlockRole.EQ
          elementType === SQL_AS -> role = BlockRole.AS
          elementType === SqlTokens.SQL_LINE_COMMENT -> role = BlockRole.LINE_COMMENT
          elementType === SQL_COLUMN_REFERENCE || elementType === SQL_COLUMN_SHORT_REFERENCE -> {
            isAsterisk = isSymbol(node, '*')
            role = BlockRole.ESSENCE
          }
          else ->
            role = if (node is SqlExpression) BlockRole.ESSENCE else BlockRole.NOTHING
        }

        block.role = role
        addNestedBlock(block)
        essencePassed = essencePassed || role === BlockRole.ESSENCE
      }
    }

    override fun getDebugNameSuffix() = if (isAsterisk) "*" else null

    /**
     * Roles are passed to the parent flow block.
     */
    override fun countRole(role: BlockRole) {
      val parent = this.parent
      if (parent is SqlFlowBlock) parent.countRole(role)
    }
  }

  /**
   * A table with its joins: alternate SecondaryTableElement blocks as ELEMENT and JoinPhrase
   * blocks as DELIMITER, each delimiter counted as a join.
   */
  internal class PrimaryTableElement : SqlNodeBlock() {
    var countOfJoins = 0

    /**
     * These flags force wraps before the first join, and before later joins once there are two or
     * more.
     */
    val forceWrap1: Boolean
      get() = context.sql.FROM_WRAP_JOIN_1 && countOfJoins >= 1

    val forceWrap2: Boolean
      get() = context.sql.FROM_WRAP_JOIN_2 && countOfJoins >= 2

    /**
     * A parenthesized query expression is kept as one child, so its inside is not searched for
     * join words.
     */
    override fun listTheChildren(): List<ASTNode> {
      return if (blockNode.elementType === SQL_PARENTHESIZED_QUERY_EXPRESSION) listOf(blockNode) else super.listTheChildren()
    }

    override fun whetherToFlatten(node: ASTNode): Boolean = node.elementType === SQL_JOIN_EXPRESSION

    /**
     * Repeatedly finds the next run of nodes whose uppercased text is in tableJoinWords; the nodes
     * before it become a table element and the run a join phrase. "a LEFT OUTER JOIN b ON x" gives
     * [a], [LEFT OUTER JOIN], [b ON x], and a trailing join leaves no empty table.
     */
    override fun produceNestedBlocks(nodes: List<ASTNode>) {
      val n = nodes.size
      var p = 0
      while (p < n) {
        val join = findConsequence(nodes, p) { it.text.uppercase() in tableJoinWords }
        val e = join?.start ?: n
        if (p < e) addNestedBlock(SecondaryTableElement().apply { setup(this@PrimaryTableElement, nodes.subList(p, e)); role = BlockRole.ELEMENT })

        if (join == null) break

        addNestedBlock(JoinPhrase().apply { setup(this@PrimaryTableElement, nodes.subList(join.start, join.endInclusive + 1)); role = BlockRole.DELIMITER })
        p = join.endInclusive + 1
      }
    }

    override fun countRole(role: BlockRole) {
      if (role === BlockRole.DELIMITER) ++countOfJoins
    }

    /**
     * Without joins nothing is set. Equal force flags give all joins one shared wrap, ALWAYS or
     * CHOP_DOWN_IF_LONG; otherwise the first join gets its own wrap and later joins another, so
     * flag 1 off and flag 2 on give NORMAL then ALWAYS.
     */
    override fun configureFormattingAttributes() {
      if (countOfJoins == 0) return

      val s = context.sql
      val a1 = if (s.QUERY_ALIGN_ELEMENTS) makeLeftAlignment() else null
      val w1: Wrap
      val w2: Wrap

      if (forceWrap1 == forceWrap2) {
        w1 = makeWrap(if (forceWrap1) WrapType.ALWAYS else WrapType.CHOP_DOWN_IF_LONG)!!
        w2 = w1
      } else {
        w1 = makeWrap(if (forceWrap1) WrapType.ALWAYS else WrapType.NORMAL)!!
        w2 = makeWrap(if (forceWrap2) WrapType.ALWAYS else WrapType.CHOP_DOWN_IF_LONG)!!
      }

      // With QUERY_ALIGN_ELEMENTS joins get a normal or zero space indent relative to the parent,
      // depending on FROM_INDENT_JOIN; without it they get a continuation or normal indent.
      val i = if (s.QUERY_ALIGN_ELEMENTS)
        if (s.FROM_INDENT_JOIN) Indent.getNormalIndent(true) else Indent.getSpaceIndent(0, true)
      else if (s.FROM_INDENT_JOIN) Indent.getContinuationIndent() else NORMAL_INDENT

      for ((index, e) in nestedBlocks.filter(DELIMITER).withIndex()) {
        if (index == 0) e.myWrap = w1
        if (index >= 1) e.myWrap = w2
        e.myIndent = i
        e.myAlign = a1
      }

      // Only the joined tables share this alignment; the first table is skipped.
      if (s.FROM_ALIGN_JOIN_TABLES) {
        val a2 = makeLeftAlignmentBS()
        for (block in nestedBlocks.filter(ELEMENT).skip(1)) block.myAlign = a2
      }
    }

    override fun userRequiresExpand(): Boolean = forceWrap1 || forceWrap2
  }

  /**
   * A single table reference: AS expressions are flattened so alias parts get their own roles, and
   * parentheses open a subquery block through the walker.
   */
  internal class SecondaryTableElement : SqlRangeBlock() {
    var hasCondition = false

    override fun adjustNestedNodes() {
      flattenNestedNodes { it.elementType === SQL_AS_EXPRESSION }
    }

    override fun produceNestedBlocks() {
      NodeWalker(this, nestedNodes, patterns).processAll()
    }

    /**
     * AS is AS, an identifier is ALIAS2, ON and USING clauses are AMENDMENT, a period is NOTHING,
     * and any other element or roleless node is ESSENCE.
     */
    override fun determineRole(node: ASTNode): BlockRole {
      val elementType = node.elementType
      return when {
        elementType === SQL_AS -> AS
        elementType === SQL_IDENTIFIER -> ALIAS2
        elementType === SQL_JOIN_CONDITION_CLAUSE || elementType === SQL_USING_CLAUSE -> AMENDMENT
        elementType === SQL_PERIOD -> NOTHING
        else -> super.determineRole(node).let {
          if (it === NOTHING || it === ELEMENT) ESSENCE else it
        }
      }
    }

    /**
     * Becomes true once an ON or USING clause is added.
     */
    override fun countRole(role: BlockRole) {
      hasCondition = hasCondition || role === BlockRole.AMENDMENT
    }

    /**
     * Each ON or USING clause gets its own wrap, ALWAYS under FROM_WRAP_ON and NORMAL otherwise,
     * and a zero indent relative to the parent.
     */
    override fun configureFormattingAttributes() {
      for (block in nestedBlocks.filter(AMENDMENT)) {
        block.myWrap = makeWrap(if (context.sql.FROM_WRAP_ON) WrapType.ALWAYS else WrapType.NORMAL)
        block.myIndent = Indent.getSpaceIndent(0, true)
      }
    }

    override fun userRequiresExpand(): Boolean = hasCondition && context.sql.FROM_WRAP_ON

    /**
     * An alias after the table or after AS stays on the same line, dropping line breaks.
     */
    override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? =
        if ((block1.role === ESSENCE || block1.role === AS) && block2.role === ALIAS2)
          context.makeSpace(keepLineBreaks = false)
        else
          super.decideSpacing(block1, block2)

    companion object {
      private val patterns: Map<IElementType, NodePattern> = mapOf(
          SQL_LEFT_PAREN to EndElementPattern(setOf(SQL_RIGHT_PAREN), emptySet(), { SqlParenthesizedSubqueryBlock() })
      )
    }
  }

  internal class JoinPhrase : SqlPhraseBlock()

  companion object {

    /**
     * Wrapper node types whose children are lifted to the query level so section keywords are seen
     * by the walker.
     */
    private val nodesToFlatten: Set<IElementType> = setOf(SQL_INSERT_DML_INSTRUCTION, SQL_UPDATE_DML_INSTRUCTION, SQL_DELETE_DML_INSTRUCTION,
        SQL_DML_INSTRUCTION, SQL_VALUES_EXPRESSION, SQL_SET_CLAUSE,
        SQL_QUERY_EXPRESSION, SQL_WITH_QUERY_EXPRESSION, SQL_WITH_CLAUSE, SQL_SELECT_CLAUSE,
        SQL_TABLE_EXPRESSION, SQL_TABLE_COLUMNS_LIST, SQL_REFERENCE_LIST, SQL_FROM_CLAUSE,
        SQL_WHERE_CLAUSE, SQL_HIERARCHICAL_QUERY_CLAUSE, SQL_GROUP_BY_CLAUSE, SQL_HAVING_CLAUSE,
        SQL_UNION_EXPRESSION, SQL_ORDER_BY_CLAUSE, SQL_CLAUSE)

    /**
     * Words that start the section
     */
    private val sectionMakers: Set<IElementType> =
        setOf(SQL_INSERT, SQL_REPLACE, SQL_INTO, SQL_ON, SQL_UPDATE, SQL_DELETE, SQL_SET, SQL_VALUES, SQL_WITH, SQL_SELECT,
            SQL_FROM, SQL_WHERE, SQL_START, SQL_CONNECT, SQL_GROUP, SQL_HAVING, SQL_UNION, SQL_INTERSECT, SQL_MINUS, SQL_ORDER,
            SQL_OPTION, SQL_LIMIT)

    /**
     * Matched against the uppercased node text, so join words are found in any letter case.
     */
    val tableJoinWords: Set<String> = setOf("NATURAL", "LEFT", "RIGHT", "FULL", "INNER", "OUTER", "CROSS",
        "LOOP", "HASH", "MERGE", "REMOTE", "LOOP", "REDUCE", "REPLICATE", "REDISTRIBUTE", "ARRAY", "APPLY", "JOIN", "LATERAL")

    /**
     * A union section collects these words, so "UNION ALL" forms one section.
     */
    private val unionGluedWords: Set<IElementType> = setOf(SQL_UNION, SQL_INTERSECT, SQL_MINUS, SQL_ALL)

    /**
     * Each key opens a section that ends at the next section keyword. ON omits ON and UPDATE from
     * its terminators, keeping "ON DUPLICATE KEY UPDATE" in one SetSection, and START omits WITH
     * so "START WITH" stays whole; WHERE, START, CONNECT and HAVING all make WhereSection.
     */
    private val commonPatterns: Map<IElementType, NodePattern> = mapOf(
        SQL_INTO to SeparatorPattern(sectionMakers, { InsertSection() }),
        SQL_ON to SeparatorPattern(sectionMakers - setOf(SQL_ON, SQL_UPDATE), { SetSection() }),
        SQL_UPDATE to SeparatorPattern(sectionMakers, { UpdateSection() }),
        SQL_DELETE to SeparatorPattern(sectionMakers, { DeleteSection() }),
        SQL_SET to SeparatorPattern(sectionMakers, { SetSection() }),
        SQL_VALUES to SeparatorPattern(sectionMakers, { ValuesSection() }),
        SQL_WITH to SeparatorPattern(sectionMakers, { WithSection() }),
        SQL_SELECT to SeparatorPattern(sectionMakers, { SelectSection() }),
        SQL_FROM to SeparatorPattern(sectionMakers, { FromSection() }),
        SQL_WHERE to SeparatorPattern(sectionMakers, { WhereSection() }),
        SQL_START to SeparatorPattern(sectionMakers - SQL_WITH, { WhereSection() }),
        SQL_CONNECT to SeparatorPattern(sectionMakers, { WhereSection() }),
        SQL_GROUP to SeparatorPattern(sectionMakers, { GroupOrderSection() }),
        SQL_HAVING to SeparatorPattern(sectionMakers, { WhereSection() }),
        SQL_UNION to ElementTypeSetPattern(unionGluedWords, { UnionSection() }),
        SQL_INTERSECT to ElementTypeSetPattern(unionGluedWords, { UnionSection() }),
        SQL_MINUS to ElementTypeSetPattern(unionGluedWords, { UnionSection() }),
        SQL_ORDER to SeparatorPattern(sectionMakers, { GroupOrderSection() }),
        SQL_OPTION to SeparatorPattern(sectionMakers, { UnknownSection() }),
        SQL_LIMIT to SeparatorPattern(sectionMakers, { LimitSection() })
    )

    /**
     * INTO is not a terminator here, so "INSERT INTO t" forms one section.
     */
    private val insertIntoTogetherPatterns: Map<IElementType, NodePattern> = commonPatterns + mapOf(
        SQL_INSERT to SeparatorPattern(sectionMakers - SQL_INTO, { InsertSection() }),
        SQL_REPLACE to SeparatorPattern(sectionMakers - SQL_INTO, { InsertSection() })
    )

    /**
     * INTO ends the INSERT section and opens its own, so the two can be spaced or broken apart.
     */
    private val insertIntoSeparatedPatterns: Map<IElementType, NodePattern> = commonPatterns + mapOf(
        SQL_INSERT to SeparatorPattern(sectionMakers, { InsertSection() }),
        SQL_REPLACE to SeparatorPattern(sectionMakers, { InsertSection() })
    )
  }
}
