package com.intellij.sql.formatter.model

/**
 * A key, reference or check constraint.
 */
class SqlConstraintDefinitionBlock : SqlConstraintElementBlock() {
  override val constraintLevel: Int = 2
}
