/*
 * Builds formatting blocks for expressions. create picks the subclass from the node type, and
 * buildBlocks walks a node's children to produce child blocks. Subclasses hook in through
 * whetherToFlatten, which inlines a child's own children into the same list, and through
 * makeBlock, which builds the block for each remaining child. Because flattening recurses into the
 * same list, a subclass sees nested keywords as siblings, in source order.
 */
package com.intellij.sql.formatter

import com.intellij.formatting.Alignment
import com.intellij.formatting.Block
import com.intellij.formatting.Indent
import com.intellij.formatting.Wrap
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.com.intellij.sql.formatter.*
import com.intellij.sql.psi.IsExternal
import com.intellij.sql.psi.SqlElementTypes

import java.util.ArrayList

import kotlin.jvm.JvmStatic

sealed class SqlExpressionBlock(
    node: ASTNode, context: SqlFormattingContext,
    wrap: Wrap?, alignment: Alignment?, indent: Indent?
) : AbstractSqlBlock(node, context, wrap, alignment, indent) {


    companion object {

        @JvmStatic
        fun create(node: ASTNode, context: SqlFormattingContext,
                   wrap: Wrap?, alignment: Alignment?, indent: Indent?): SqlExpressionBlock {
            return when (node.elementType) {
                SqlElementTypes.SQL_BINARY_EXPRESSION -> SqlBinaryExpressionBlock(node, context, wrap, alignment, indent)
                SqlElementTypes.SQL_PARENTHESIZED_EXPRESSION -> {
                    // The node returned by child(3) decides the subclass: a comma there gives
                    // SqlCortegeBlock, while anything else, including null, gives a plain
                    // parenthesized block.
                    val secondChild: ASTNode? = node.child(3)
                    when (secondChild?.elementType) {
                        SqlElementTypes.SQL_COMMA -> SqlCortegeBlock(node, context, wrap, alignment, indent)
                        else -> SqlParenExpressionBlock(node, context, wrap, alignment, indent)
                    }
                }
                SqlElementTypes.SQL_CASE_EXPRESSION -> SqlCaseBlock(node, context, wrap, alignment, indent)
                else -> SqlAnotherExpressionBlock(node, context, wrap, alignment, indent)
            }
        }
    }

    override fun buildBlocks(blockNode: ASTNode, builtBlocks: ArrayList<Block>) {
        if (isLeaf()) return

        var childNode: ASTNode? = blockNode.firstChildNode

        while (childNode != null) {
            val childNodePsi: PsiElement? = childNode.psi
            val childNodeType: IElementType = childNode.elementType

            // Whitespace children produce no block at all.
            if (!isWhitespace(childNode, childNodePsi, childNodeType)) {
                // Dummy nodes are always inlined, and this is checked before whetherToFlatten.
                // External PSI becomes a read-only block before makeBlock is consulted.
                if (childNodeType === SqlElementTypes.SQL_DUMMY_BLOCK) {
                    buildBlocks(childNode, builtBlocks)
                } else if (whetherToFlatten(childNode, childNodeType)) {
                    buildBlocks(childNode, builtBlocks)
                } else if (childNodePsi is IsExternal) {
                    builtBlocks.add(SqlFormattingBlock.ReadOnlyBlock(childNode))
                } else {
                    // makeBlock runs once per remaining child, in order, which is what lets
                    // SqlCaseBlock count WHENs.
                    val block: SqlBlock = makeBlock(childNode)
                    builtBlocks.add(block)
                }
            }

            childNode = childNode.treeNext
        }
    }

    /**
     * Returns false by default, so every non-dummy child becomes its own block.
     */
    open fun whetherToFlatten(node: ASTNode, type: IElementType): Boolean {
        return false
    }

    open fun makeBlock(node: ASTNode): SqlBlock {
        return createDefaultBlock(node, myContext, null, null, null)
    }

    override fun isLeaf(): Boolean {
        return false
    }


}
