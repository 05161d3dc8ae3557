package com.intellij.sql.formatter.model

/**
 * The DEFAULT clause of a column.
 */
class SqlColumnDefaultBlock : SqlConstraintElementBlock() {
  override val constraintLevel: Int = 3
}
