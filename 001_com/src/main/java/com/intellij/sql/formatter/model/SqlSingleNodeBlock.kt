package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode

/**
 * A block made for one syntax tree node.
 */
interface SqlSingleNodeBlock {
  val blockNode: ASTNode
}
