/*
 * Splits the children of a CREATE SCHEMA statement at the first nested SqlStatement. Nodes before
 * it go into a header block, and nodes from it on go into a content block marked ESSENCE.
 * configureFormattingAttributes indents that block when CREATE_SCHEMA_CONTENT_INDENT is on. The
 * statement and its content both request expansion and take their spacing from
 * decideSpacingInsideCreateSchema, and the content gives its own children no indent.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.lang.ASTNode
import com.intellij.sql.formatter.model.BlockRole.*
import com.intellij.sql.indexOf
import com.intellij.sql.psi.SqlStatement

class SqlCreateSchemaBlock : SqlDdlStatementBlock() {
  class SchemaHeaderBlock : SqlRangeBlock()

  class SchemaContentBlock : SqlRangeBlock() {
    /**
     * Left empty so the nested statements keep the attributes they set for themselves.
     */
    override fun configureFormattingAttributes() {
    }

    override fun defaultChildIndent(block: SqlBlock): Indent {
      return NONE_INDENT
    }

    protected override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing = decideSpacingInsideCreateSchema(context)
    override fun userRequiresExpand(): Boolean = true
  }

  override fun produceNestedBlocks(nodes: List<ASTNode>) {
    val n = nodes.size
    if (n == 0) return

    // the schema content starts at the first nested statement
    val p: (ASTNode) -> Boolean = { it.psi is SqlStatement }
    val p1 = nodes.indexOf(1, 0, n, p)

    // An index of 0 means no header block is added, and an index equal to n means no content
    // block. For example, with five nodes and an index of 3, the header holds three nodes and the
    // content two.
    if (p1 > 0) {
      nestedBlocks.add(SchemaHeaderBlock().also { it.setup(this, nodes.subList(0, p1)) })
    }

    if (p1 < n) {
      nestedBlocks.add(withRole(SchemaContentBlock().also { it.setup(this, nodes.subList(p1, n)) }, ESSENCE))
    }
  }

  override fun configureFormattingAttributes() {
    for (block in filter(nestedBlocks, ESSENCE)) {
      block.setMyIndent(if (context.sql.CREATE_SCHEMA_CONTENT_INDENT) NORMAL_INDENT else NONE_INDENT)
    }
  }

  protected override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing = decideSpacingInsideCreateSchema(context)
  override fun userRequiresExpand(): Boolean = true
}
