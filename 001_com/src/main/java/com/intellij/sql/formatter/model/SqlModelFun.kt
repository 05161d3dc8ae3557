package com.intellij.sql.formatter.model

import com.intellij.formatting.Alignment
import com.intellij.formatting.Spacing
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.sql.SqlUtilFun
import com.intellij.sql.hasChildNode
import com.intellij.sql.psi.SqlCompositeElementTypes.*
import com.intellij.sql.psi.SqlTokens
import com.intellij.util.containers.JBIterable

/**
 * Node types of the constraints a column may have.
 */
val CONSTRAINT_TYPES: Set<IElementType> = setOf(SQL_DEFAULT_CONSTRAINT_DEFINITION, SQL_NULLABLE_CONSTRAINT_DEFINITION,
                                                SQL_NOT_NULL_CONSTRAINT_DEFINITION, SQL_PRIMARY_KEY_DEFINITION)

private val QUERY_TYPES: Set<IElementType> = setOf(SQL_SELECT_STATEMENT, SQL_INSERT_STATEMENT, SQL_UPDATE_STATEMENT, SQL_DELETE_STATEMENT,
                                                   SQL_QUERY_EXPRESSION, SQL_WITH_QUERY_EXPRESSION, SQL_UNION_EXPRESSION)

private fun isWhiteSpace(node: ASTNode): Boolean =
  node.psi is PsiWhiteSpace || node.elementType === TokenType.WHITE_SPACE || node.elementType === SqlTokens.SQL_WHITE_SPACE

/**
 * The node's children without white space; the children the predicate accepts are replaced by
 * their own children, the same way.
 */
fun listChildren(node: ASTNode, whetherToFlatten: (ASTNode) -> Boolean = { false }): List<ASTNode> {
  val result = ArrayList<ASTNode>()
  var child = node.firstChildNode
  while (child != null) {
    if (whetherToFlatten(child)) result.addAll(listChildren(child, whetherToFlatten))
    else if (!isWhiteSpace(child)) result.add(child)
    child = child.treeNext
  }
  return result
}

fun ASTNode.listChildren(): List<ASTNode> = listChildren(this)

/**
 * The block the parent makes for a node that it has no block of its own for.
 */
fun makeDefaultBlock(parent: SqlBlock, node: ASTNode): SqlBlock {
  val type = node.elementType
  val child = node.firstChildNode
  if (child == null || child.treeNext == null && child.firstChildNode == null && node.psi !is PsiFile) {
    val leaf = when {
      type === SqlTokens.SQL_COMMA -> SqlComma()
      type in LINE_COMMENT_TYPES -> SqlLineComment()
      SqlUtilFun.isKeyWord(node) -> SqlKeyword()
      else -> SqlLeafBlock()
    }
    leaf.setup(parent, node)
    return leaf
  }

  fun ranged(block: SqlRangeBlock, nodes: List<ASTNode> = listChildren(node)): SqlBlock =
    block.also { it.setup(parent, node.textRange, nodes) }

  fun single(block: SqlNodeBlock): SqlBlock = block.also { it.setup(parent, node) }

  return when {
    node.psi is PsiFile -> ranged(SqlBatchBlock())
    type in QUERY_TYPES -> single(SqlQueryBlock())
    type === SQL_PARENTHESIZED_QUERY_EXPRESSION -> ranged(SqlParenthesizedSubqueryBlock(), listOf(node))
    type === SQL_PARENTHESIZED_EXPRESSION && node.hasChildNode(SqlTokens.SQL_COMMA) -> ranged(SqlCortegeBlock())
    type === SQL_PARENTHESIZED_EXPRESSION -> ranged(SqlParenthesizedExpressionBlock())
    type === SQL_BINARY_EXPRESSION && node.hasChildNode(SqlTokens.SQL_IS) -> single(SqlNullabilityCheckBlock())
    type === SQL_CASE_EXPRESSION -> single(SqlCaseExpressionBlock())
    type === SQL_FUNCTION_CALL -> single(SqlFunctionCallBlock())
    type === SQL_CREATE_TABLE_STATEMENT -> single(SqlCreateTableBlock())
    type in CONSTRAINT_TYPES -> ranged(SqlConstraintDefinitionBlock())
    else -> single(SqlNodeBlock())
  }
}

fun makeLeftAlignment(): Alignment = Alignment.createAlignment()

/** A left alignment that may move the blocks aligned before back to the column of a later one. */
fun makeLeftAlignmentBS(): Alignment = Alignment.createAlignment(true)

fun makeRightAlignment(): Alignment = Alignment.createAlignment(false, Alignment.Anchor.RIGHT)

/** The blocks that have one of the roles. */
fun filter(blocks: Iterable<SqlBlock>, vararg roles: BlockRole): JBIterable<SqlBlock> =
  JBIterable.from(blocks.filter { it.role in roles })

@JvmName("filterRoles")
fun Iterable<SqlBlock>.filter(vararg roles: BlockRole): JBIterable<SqlBlock> = filter(this, *roles)

fun <B : SqlBlock> withRole(block: B, role: BlockRole): B {
  block.role = role
  return block
}

@JvmName("withRoleSet")
fun <B : SqlBlock> B.withRole(role: BlockRole): B = withRole(this, role)

/** The type of the node a leaf or single-node block is made for; null for a run of nodes. */
fun primaryElementType(block: SqlBlock): IElementType? = (block as? SqlSingleNodeBlock)?.blockNode?.elementType

@JvmName("primaryElementTypeOf")
fun SqlBlock.primaryElementType(): IElementType? = primaryElementType(this)

/** The index of the first node of the type from the index on, or notFound. */
fun indexOf(nodes: List<ASTNode>, type: IElementType, from: Int = 0, notFound: Int = -1): Int {
  for (i in from until nodes.size) if (nodes[i].elementType === type) return i
  return notFound
}

fun List<ASTNode>.indexOf(type: IElementType, from: Int = 0): Int = indexOf(this, type, from)

/** The first run of consecutive nodes, from the index on, that the predicate accepts. */
fun findConsequence(nodes: List<ASTNode>, from: Int, predicate: (ASTNode) -> Boolean): IntRange? {
  var start = from
  while (start < nodes.size && !predicate(nodes[start])) start++
  if (start >= nodes.size) return null
  var end = start
  while (end + 1 < nodes.size && predicate(nodes[end + 1])) end++
  return start..end
}

/** The statements inside CREATE SCHEMA go on lines of their own. */
fun decideSpacingInsideCreateSchema(context: SqlFormattingContext): Spacing = context.makeBreak()
