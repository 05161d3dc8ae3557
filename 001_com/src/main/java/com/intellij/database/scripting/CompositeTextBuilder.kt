package com.intellij.database.scripting

/**
 * The text builder that generators write a script into, line by line: each line starts with the
 * current indent, appended pieces keep their fragment kind, and a statement ends with the SQL
 * delimiter unless its text already ends with one.
 */
class CompositeTextBuilder(private val indentUnit: String = "  ", private val delimiter: String = ";") {
  private val fragments = ArrayList<CompositeText.Fragment>()
  var indentLevel = 0
  private var atLineStart = true
  private var codeInStatement = false

  /**
   * Appends the text, then the comment after "--" and a line end when eoln is set; nothing at all
   * when the text is null.
   */
  fun append(text: CharSequence?, kind: CompositeText.Kind = CompositeText.Kind.GENERATED_TEXT, eoln: Boolean = true,
             comment: String? = null, error: String? = null) {
    if (text == null) return
    if (text.isNotEmpty()) {
      var first = true
      for (line in text.split('\n')) {
        if (!first) newLine()
        first = false
        if (line.isEmpty()) continue
        if (atLineStart && indentLevel > 0) add(indentUnit.repeat(indentLevel), CompositeText.Kind.GENERATED_TEXT, null)
        // A generated line that starts with "--" is a comment, which ends no statement.
        add(line, if (atLineStart && kind == CompositeText.Kind.GENERATED_TEXT && line.startsWith("--")) CompositeText.Kind.COMMENT else kind, error)
        atLineStart = false
      }
      if (!isComment(fragments.last().kind)) codeInStatement = true
    }
    if (comment != null) {
      if (!atLineStart) add(" ", CompositeText.Kind.GENERATED_TEXT, null)
      append("-- $comment", CompositeText.Kind.COMMENT, eoln = false)
    }
    if (eoln) newLine()
  }

  /** The form of [append] that names the line end endOfLine. */
  fun append(text: CharSequence?, kind: CompositeText.Kind = CompositeText.Kind.GENERATED_TEXT, endOfLine: Boolean) =
    append(text, kind, eoln = endOfLine)

  /** Appends the non-empty parts joined by spaces as one line; nothing when all are empty. */
  fun phrase(vararg parts: String?) {
    val text = com.intellij.database.scripting.phrase(*parts)
    if (text.isNotEmpty()) append(text)
  }

  /** Appends the text as it is, with no line end. */
  fun appendSimple(text: CharSequence, kind: CompositeText.Kind = CompositeText.Kind.GENERATED_TEXT, error: String? = null) =
    append(text, kind, eoln = false, error = error)

  /** The count of characters written so far. */
  val length: Int get() = fragments.sumOf { it.text.length }

  fun appendComment(text: String) {
    ensureEoln()
    append("-- $text", CompositeText.Kind.COMMENT)
  }

  fun appendErrorComment(text: String) {
    ensureEoln()
    append("-- $text", CompositeText.Kind.ERROR)
  }

  /** True at the start of a line or right after a space, where a next word needs no separator. */
  val atWordStart: Boolean get() = atLineStart || fragments.lastOrNull()?.text?.endsWith(' ') == true

  fun ensureEoln() {
    if (!atLineStart) newLine()
  }

  fun indent() {
    indentLevel++
  }

  fun unindent() {
    if (indentLevel > 0) indentLevel--
  }

  fun indent(block: () -> Unit) {
    indent()
    try {
      block()
    }
    finally {
      unindent()
    }
  }

  /** Removes the character from the end of the last line written, if it ends with it. */
  fun removeSuffixFromTheLastLine(suffix: Char) {
    for (i in fragments.indices.reversed()) {
      val text = fragments[i].text
      val end = text.indexOfLast { it != '\n' && it != ' ' }
      if (end < 0) {
        if (text.contains('\n') && i < fragments.size - 1) return
        continue
      }
      if (text[end] == suffix) {
        fragments[i] = CompositeText.Fragment(text.removeRange(end, end + 1), fragments[i].kind, fragments[i].error)
      }
      return
    }
  }

  /** Ends the last line that holds text with the character, unless it ends with it already. */
  fun addSuffixToTheLastLine(suffix: Char) {
    for (i in fragments.indices.reversed()) {
      val text = fragments[i].text
      val end = text.indexOfLast { it != '\n' && it != ' ' }
      if (end < 0) continue
      if (text[end] != suffix) {
        fragments[i] = CompositeText.Fragment(text.substring(0, end + 1) + suffix + text.substring(end + 1), fragments[i].kind, fragments[i].error)
      }
      return
    }
  }

  /** Marks the start of a statement: [endStatement] delimits only code written after it. */
  fun startStatement() {
    codeInStatement = false
  }

  /** Ends the statement with the delimiter on its last line, unless it wrote no code or has one. */
  fun endStatement() {
    if (codeInStatement) {
      removeTrailingLineEnd()
      val index = fragments.indexOfLast { !isComment(it.kind) && it.text.isNotBlank() }
      val last = fragments.getOrNull(index)?.text?.trimEnd()
      if (last == null || !last.endsWith(delimiter)) {
        fragments.add(if (index < 0) fragments.size else index + 1, CompositeText.Fragment(delimiter, CompositeText.Kind.SQL_DELIMITER, null))
      }
      atLineStart = false
    }
    codeInStatement = false
    ensureEoln()
  }

  fun build(): CompositeText = CompositeText(ArrayList(fragments))

  private fun removeTrailingLineEnd() {
    val last = fragments.lastOrNull() ?: return
    if (last.text == "\n") fragments.removeAt(fragments.size - 1)
  }

  /** Comments and error notes end no statement. */
  private fun isComment(kind: CompositeText.Kind) = kind == CompositeText.Kind.COMMENT || kind == CompositeText.Kind.ERROR

  private fun newLine() {
    add("\n", CompositeText.Kind.GENERATED_TEXT, null)
    atLineStart = true
  }

  private fun add(text: CharSequence, kind: CompositeText.Kind, error: String?) {
    fragments.add(CompositeText.Fragment(text, kind, error))
  }
}

/** Joins the parts that are neither null nor empty with single spaces. */
fun phrase(vararg parts: String?): String = parts.filter { !it.isNullOrEmpty() }.joinToString(" ")

/** The text without the empty (or blank) lines it starts with. */
fun CharSequence.removeHeadingEmptyLines(): CharSequence {
  var start = 0
  while (true) {
    val eol = indexOf('\n', start)
    if (eol < 0 || subSequence(start, eol).isNotBlank()) return subSequence(start, length)
    start = eol + 1
  }
}
