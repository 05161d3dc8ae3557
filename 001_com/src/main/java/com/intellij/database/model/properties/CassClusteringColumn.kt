/*
 * Serializes a clustering column's name and descending flag as pipe-joined text and parses it
 * back.
 */
package com.intellij.database.model.properties

class CassClusteringColumn(val name: String, val isDesc: Boolean) {

  fun export(): String {
    return "$name$separator$isDesc"
  }

  companion object {
    private const val separator: Char = '|'

    @JvmStatic
    fun read(text: String): CassClusteringColumn? {
      // Splitting at the last pipe keeps pipes inside names, so "a|b|true" reads as name "a|b",
      // descending.
      val sep = text.lastIndexOf(separator)
      if (sep == -1) return null
      return CassClusteringColumn(text.substring(0, sep), text.substring(sep + 1).toBoolean())
    }
  }
}
