/*
 * Writes property lines for one statement: the first property is prefixed with "with" and every
 * later one with "and", and each ends with a new line.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext.NewCodingAdapter

class CassPropertiesAppender(private val newCodingAdapter: NewCodingAdapter) {

  /**
   * Holds per instance, so a new appender is needed for each statement.
   */
  private var isFirst = true

  fun property(property: String) {
    with(newCodingAdapter) {
      if (isFirst) {
        isFirst = false
        +"with" + property
        newLine()
      } else {
        +"and" + property
        newLine()
      }
    }
  }
}
