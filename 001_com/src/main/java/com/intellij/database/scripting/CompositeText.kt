package com.intellij.database.scripting

/**
 * A script as a sequence of fragments, each marked with the kind of text it holds, so that a
 * formatter can leave text taken from the database as it is and reformat only generated text.
 */
class CompositeText(val fragments: List<Fragment>) {
  val text: CharSequence = fragments.joinTo(StringBuilder(), "") { it.text }

  val length: Int get() = text.length

  override fun toString(): String = text.toString()

  class Fragment(val text: CharSequence, val kind: Kind, val error: String? = null)

  enum class Kind(val reformattable: Boolean) {
    GENERATED_TEXT(true),
    COMMENT(true),
    SQL_DELIMITER(true),
    ERROR(false),
    SPECIFICATION_TEXT(false),
    FIXED_TEXT(false),
    ORIGINAL_TEXT(false),
  }
}
