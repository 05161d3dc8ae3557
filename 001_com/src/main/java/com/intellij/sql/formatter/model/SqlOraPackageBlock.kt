package com.intellij.sql.formatter.model

import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.sql.psi.SqlCommonKeywords.*

class SqlOraPackageBlock : SqlNodeBlock() {
  private var contentBlock: SqlOraPackageContentBlock? = null

  override fun produceNestedBlocks(nodes: List<ASTNode>) {
    val n = nodes.count()

    // The package body lies between AS/IS and END
    val p1 = minOf(indexOf(nodes, SQL_AS, notFound = n - 1), indexOf(nodes, SQL_IS, notFound = n - 1)) + 1
    // For [PACKAGE, name, AS, decl, END, ;], p1 = 3 and p2 = 4, so the body is [decl]. Without AS
    // or IS, p1 = n and every node before END stays in the head.
    val p2 = indexOf(nodes, SQL_END, notFound = n)

    if (minOf(p1, p2) > 0) {
      super.produceNestedBlocks(nodes.subList(0, minOf(p1, p2)))
    }

    if (p2 > p1) {
      val block = SqlOraPackageContentBlock()
      block.setup(this, nodes.subList(p1, p2))
      contentBlock = block
      nestedBlocks.add(block)
    }

    if (p2 < n) {
      super.produceNestedBlocks(nodes.subList(p2, n))
    }
  }

  override fun userRequiresExpand() = true

  override fun configureFormattingAttributes() {
    val w = makeWrap(WrapType.ALWAYS)

    val block = nestedBlocks.find { it is SqlKeyword && (it.elementType === SQL_AS || it.elementType === SQL_IS) }
    // END and the body always start on a new line; AS/IS wraps only when ROUTINE_AS_WRAP is set.
    block?.myWrap = if (context.sql.ROUTINE_AS_WRAP) w else null
    block?.myIndent = NONE_INDENT

    val block1 = nestedBlocks.find { it is SqlKeyword && (it.elementType === SQL_END) }
    block1?.myWrap = w
    block1?.myIndent = NONE_INDENT

    contentBlock?.myWrap = w
    contentBlock?.myIndent = NORMAL_INDENT
  }
}
