package com.intellij.sql.formatter.model

/**
 * The NULL or NOT NULL clause of a column.
 */
class SqlColumnNullabilityBlock : SqlConstraintElementBlock() {
  override val constraintLevel: Int = 3
}
