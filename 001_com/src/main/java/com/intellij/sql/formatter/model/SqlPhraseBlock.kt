package com.intellij.sql.formatter.model

/**
 * Words that go together on one line, such as ORDER BY or IS NOT NULL.
 */
open class SqlPhraseBlock : SqlRangeBlock() {
  override fun analyzeFlow() {
    shape = Shape.COLLAPSE
  }
}
