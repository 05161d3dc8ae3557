/*
 * Formats a parenthesized table column list. Column and attribute definitions become column blocks
 * that act as list elements, and layout settings come from the table options in context.sql. When
 * two or more elements exist and alignment is enabled, the types, defaults and nullabilities of
 * the column blocks share left alignments. This pass runs after the inherited formatting
 * attributes are set.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Alignment
import com.intellij.lang.ASTNode
import com.intellij.sql.indexOf
import com.intellij.sql.psi.SqlCompositeElementTypes
import com.intellij.util.containers.JBIterable
import kotlin.reflect.KClass

internal open class TableParenthesizedColumnsSection : SqlParenthesizedListBlock() {
  override fun makeBlock(node: ASTNode): SqlBlock {
    return when (node.elementType) {
      SqlCompositeElementTypes.SQL_COLUMN_DEFINITION, SqlCompositeElementTypes.SQL_ATTRIBUTE_DEFINITION -> {
        val block = SqlColumnBlock()
        block.setup(this, node.textRange, listChildren(node))
        block.withRole(BlockRole.ELEMENT)
      }
      else -> super.makeBlock(node)
    }
  }

  override fun determineRole(node: ASTNode): BlockRole {
    // Children that the base class leaves without a role count as list elements.
    return super.determineRole(node).let { if (it == BlockRole.NOTHING) BlockRole.ELEMENT else it }
  }

  override fun userOpeningSetting(): Int = context.sql.TABLE_OPENING

  override fun userContentSetting(): Int = context.sql.TABLE_CONTENT

  override fun userClosingSetting(): Int = context.sql.TABLE_CLOSING

  override fun userWrapSetting(): Int = if (context.sql.TABLE_COLLAPSE) 2 else 1

  override fun userDelimiterSetting(): Int = 2

  override fun configureFormattingAttributes() {
    super.configureFormattingAttributes()
    val s = context.sql
    val toAlignTypes = s.TABLE_TYPES_ALIGN
    val toAlignDefaults = s.TABLE_DEFAULTS_ALIGN
    val toAlignNullabilities = s.TABLE_NULLABILITIES_ALIGN

    if (countOfElements >= 2 && (toAlignTypes || toAlignDefaults || toAlignNullabilities)) {
      var dThenN = 0
      var nThenD = 0
      // The two counts are only collected when types and defaults are both aligned; otherwise both
      // stay 0, and nullabilities are ordered before defaults.
      if (toAlignDefaults && toAlignTypes) {
        for (columnBlock in JBIterable.from(nestedBlocks).filter(SqlColumnBlock::class.java)) {
          val defaultIndex = columnBlock.nestedBlocks.indexOf { it is SqlColumnDefaultBlock }
          val nullabilityIndex = columnBlock.nestedBlocks.indexOf { it is SqlColumnNullabilityBlock }
          // A column votes only when it has both blocks and neither is its first nested block; a
          // tie also puts nullabilities first.
          if (defaultIndex > 0 && nullabilityIndex > 0) {
            if (defaultIndex < nullabilityIndex) dThenN++
            if (nullabilityIndex < defaultIndex) nThenD++
          }
        }
      }

      // The list order is the order in which one column's blocks may take alignments.
      val alignments = arrayListOf<AlignedColumn>()
      if (toAlignTypes) alignments.add(AlignedColumn(SqlColumnTypeBlock::class, makeLeftAlignmentBS()))

      // defaults and nullabilities are aligned in the order most columns use
      if (dThenN > nThenD) {
        if (toAlignDefaults) alignments.add(AlignedColumn(SqlColumnDefaultBlock::class, makeLeftAlignmentBS()))
        if (toAlignNullabilities) alignments.add(AlignedColumn(SqlColumnNullabilityBlock::class, makeLeftAlignmentBS()))
      }
      else {
        if (toAlignNullabilities) alignments.add(AlignedColumn(SqlColumnNullabilityBlock::class, makeLeftAlignmentBS()))
        if (toAlignDefaults) alignments.add(AlignedColumn(SqlColumnDefaultBlock::class, makeLeftAlignmentBS()))
      }

      for (columnBlock in JBIterable.from(nestedBlocks).filter(SqlColumnBlock::class.java)) {
        // p is the first slot a block may match. With slots [type, nullability, default], a column
        // ordered type, default, nullability aligns its type and default, but its nullability
        // finds no slot at or after 3 and stays unaligned.
        var p = 0
        for (b in columnBlock.nestedBlocks) {
          // The match is on the exact runtime class, so a subclass of a listed block class gets no
          // alignment.
          val index1 = alignments.indexOf(p) { it.clazz == b.javaClass.kotlin }
          if (index1 < 0) continue
          // Blocks of one kind share a single Alignment across all columns, which lines them up
          // vertically.
          b.myAlign = alignments[index1].alignment
          p = index1 + 1
        }
      }
    }
  }

  private data class AlignedColumn(val clazz: KClass<out SqlBlock>, val alignment: Alignment)
}
