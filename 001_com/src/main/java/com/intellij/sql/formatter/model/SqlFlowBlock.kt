package com.intellij.sql.formatter.model

import com.intellij.formatting.Block
import com.intellij.formatting.ChildAttributes
import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.Wrap
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.util.containers.JBIterable

/**
 * A block with nested blocks that flow one after another. Analysis measures the nested blocks and
 * decides the shape: COLLAPSE keeps them on one line, EXPAND puts them on lines of their own, AUTO
 * leaves it to the wraps. Refinement then gives the nested blocks their attributes.
 */
abstract class SqlFlowBlock(parent: SqlBlock? = null) : SqlBlock(parent) {
  enum class Shape {
    COLLAPSE, AUTO, EXPAND;

    val collapsing: Boolean get() = this == COLLAPSE
  }

  val nestedBlocks: MutableList<SqlBlock> = ArrayList()

  abstract override var minLength: Int

  override var shape: Shape = Shape.AUTO

  private var analyzed = false
  private var refined = false

  protected fun setup(parent: SqlBlock) {
    myParent = parent
  }

  fun nestedBlocksIter(): JBIterable<SqlBlock> = JBIterable.from(nestedBlocks)

  open fun makeBlock(node: ASTNode): SqlBlock = makeDefaultBlock(this, node)

  open fun determineRole(node: ASTNode): BlockRole = node.usualRole()

  open fun addNestedBlock(block: SqlBlock) {
    nestedBlocks.add(block)
    countRole(block.role)
  }

  /** Hears the role of each nested block added. */
  open fun countRole(role: BlockRole) {}

  /** Makes blocks of the nodes from the index up to till (exclusive). */
  fun makeDefaultBlocks(nodes: List<ASTNode>, from: Int, till: Int = nodes.size) {
    for (i in from until till) {
      val block = makeBlock(nodes[i])
      if (block.role == BlockRole.NOTHING) block.role = determineRole(nodes[i])
      addNestedBlock(block)
    }
  }

  /** 0 leaves the text's own layout, 1 chops down, 2 chops down if long, 3 wraps if long. */
  open fun userWrapSetting(): Int = 0

  /** 0 leaves delimiters where they are, 1 puts them first on a line, 2 last. */
  open fun userDelimiterSetting(): Int = 0

  open fun userElementsLineSetting(): Int = 0

  open fun userBreakFirstElement(): Boolean = userElementsLineSetting() == 101

  open fun userRequiresExpand(): Boolean = userWrapSetting() == 1 && nestedBlocks.size >= 2

  open fun preserveUserLineBreaks(): Boolean = context.klb

  open fun defaultChildIndent(block: SqlBlock): Indent = if (block === nestedBlocks.firstOrNull()) NONE_INDENT else NORMAL_INDENT

  fun makeWrap(type: WrapType?): Wrap? = type?.let { Wrap.createWrap(it, false) }

  fun makeWrap(parentWrap: Wrap?, type: WrapType?): Wrap? =
    type?.let { if (parentWrap == null) Wrap.createWrap(it, false) else Wrap.createChildWrap(parentWrap, it, false) }

  /** A wrap for a user wrap setting (see userWrapSetting); none for 0. */
  fun makeWrap(setting: Int): Wrap? = makeWrap(when (setting) {
    1 -> WrapType.ALWAYS
    2 -> WrapType.CHOP_DOWN_IF_LONG
    3 -> WrapType.NORMAL
    else -> null
  })

  override fun analyze() {
    if (analyzed) return
    analyzed = true
    grow()
    for (block in nestedBlocks) block.analyze()
    var length = 0
    var previous: SqlBlock? = null
    for (block in nestedBlocks) {
      if (previous != null && !closely(previous, block)) length++
      length += block.minLength
      previous = block
    }
    minLength = length
    analyzeFlow()
    tuneNestedNodesAfterAnalysis()
  }

  /**
   * A block that must expand, or holds an expanded block or a line comment before its end, expands;
   * one the user keeps chopped down, or that spans lines while its layout is left as it is, stays
   * open; a short one collapses.
   */
  open fun analyzeFlow() {
    shape = when {
      userRequiresExpand() -> Shape.EXPAND
      nestedBlocks.any { it.shape == Shape.EXPAND } -> Shape.EXPAND
      nestedBlocks.dropLast(1).any { it.role == BlockRole.LINE_COMMENT } -> Shape.EXPAND
      userWrapSetting() == 1 || userWrapSetting() == 0 && contains('\n') -> Shape.AUTO
      minLength <= context.lengthThresholdMin -> Shape.COLLAPSE
      else -> Shape.AUTO
    }
  }

  /** Runs after the shape is decided, to adjust the nested blocks' shapes. */
  open fun tuneNestedNodesAfterAnalysis() {}

  override fun refine() {
    if (refined) return
    refined = true
    grow()
    configureFormattingAttributes()
    for (block in nestedBlocks) if (block.myIndent == null) block.myIndent = defaultChildIndent(block)
    for (block in nestedBlocks) block.refine()
  }

  open fun configureFormattingAttributes() {}

  /** Gives the nested blocks of the role one shared alignment. */
  fun tabify(role: BlockRole) {
    val alignment = makeLeftAlignmentBS()
    for (block in nestedBlocks) if (block.role == role) block.myAlign = alignment
  }

  /** Gives the blocks of the inner role, inside the nested blocks of the outer role, one shared alignment. */
  fun tabifyInner(outerRole: BlockRole, innerRole: BlockRole) {
    val alignment = makeLeftAlignmentBS()
    for (block in nestedBlocks) {
      if (block.role != outerRole || block !is SqlFlowBlock) continue
      block.grow()
      for (inner in block.nestedBlocks) if (inner.role == innerRole) inner.myAlign = alignment
    }
  }

  override fun getSpacing(child1: Block?, child2: Block): Spacing? {
    val block1 = child1 as? SqlBlock ?: return null
    val block2 = child2 as? SqlBlock ?: return null
    // Whatever follows a line comment on its line would become part of the comment.
    if (block1.lastLeafBlock?.let { primaryElementType(it) } in MUST_FOLLOWED_BY_NL_TYPES) return context.makeBreak(false)
    return decideSpacing(block1, block2)
  }

  protected open fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? = when {
    closely(block1, block2) -> context.makeNoSpace()
    shape.collapsing -> context.makeSpace(true, false)
    else -> context.makeSpace(true, preserveUserLineBreaks())
  }

  private fun closely(block1: SqlBlock, block2: SqlBlock): Boolean =
    USUALLY_LEFT_CLOSELY_SPACES_TOKENS.contains(block1.lastLeafBlock?.let { primaryElementType(it) }) ||
    USUALLY_RIGHT_CLOSELY_SPACES_TOKENS.contains(block2.firstLeafBlock?.let { primaryElementType(it) })

  override fun getChildAttributesForNewElementAtTheEnd(): ChildAttributes =
    ChildAttributes(if (nestedBlocks.isEmpty()) NONE_INDENT else NORMAL_INDENT, null)
}
