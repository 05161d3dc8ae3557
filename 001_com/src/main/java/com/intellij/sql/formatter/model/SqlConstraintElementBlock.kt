package com.intellij.sql.formatter.model

/**
 * A constraint of a column. Its level picks the CONSTRAINT_WRAP option that may put it on a line of
 * its own: 1 for a named constraint, 2 for a key, reference or check, 3 for a default or
 * nullability.
 */
abstract class SqlConstraintElementBlock : SqlRangeBlock() {
  abstract val constraintLevel: Int

  /** Set when a named constraint holds a constraint of level 2. */
  protected var hasLevel2 = false
}
