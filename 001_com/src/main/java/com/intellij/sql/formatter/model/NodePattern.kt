/*
 * Base for node patterns: a block factory plus a per-node classifier.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode

sealed class NodePattern(val blockConstructor: () -> SqlBlock) {
  abstract fun input(node: ASTNode?): StepResult
}
