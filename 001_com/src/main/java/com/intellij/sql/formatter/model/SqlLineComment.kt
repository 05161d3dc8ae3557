package com.intellij.sql.formatter.model

/**
 * A comment that runs to the end of its line.
 */
class SqlLineComment : SqlLeafBlock() {
  /** Whether only white space stands before the comment on its line. */
  fun isWholeString(): Boolean {
    val text = context.text
    var p = range.startOffset
    while (p > 0 && (text[p - 1] == ' ' || text[p - 1] == '\t')) p--
    return context.isInPosition1(p)
  }
}
