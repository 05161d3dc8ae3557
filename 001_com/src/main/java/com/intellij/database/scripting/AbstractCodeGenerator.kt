package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement

/**
 * The base of all script generators: it holds the task, the context and the text builder the
 * script is written into, and writes the script in statements through [coding] and [newCoding].
 */
abstract class AbstractCodeGenerator(val context: ScriptingContext, val task: ScriptingTask) {
  val builder = CompositeTextBuilder()

  /** Where the text being written stands: outside any object, or inside a table or column. */
  var locus: ScriptLocus = ScriptLocus.OUTSIDE
    private set

  abstract fun generate()

  fun makeScript(): ScriptingResult {
    generate()
    return ScriptingResult(builder.build())
  }

  /**
   * Writes one statement in the given locus, indented when asked. Outside any object the statement
   * is ended with the delimiter; inside a table or column it is a part of its owner's statement.
   */
  fun coding(locus: ScriptLocus? = null, indent: Boolean = false, block: () -> Unit) {
    val outer = this.locus
    val statement = outer == ScriptLocus.OUTSIDE && (locus == null || locus == ScriptLocus.OUTSIDE)
    if (locus != null) this.locus = locus
    if (statement) builder.startStatement()
    if (indent) builder.indent()
    try {
      block()
    }
    finally {
      if (indent) builder.unindent()
      this.locus = outer
    }
    if (statement) builder.endStatement()
  }

  /** Writes one statement word by word through a [NewCodingAdapter]. */
  fun newCoding(block: NewCodingAdapter.() -> Unit) {
    coding {
      NewCodingAdapter().block()
    }
  }

  fun quote(element: BasicElement): String = context.naming.nameToScript(element.name, null)

  fun quote(element: BasicElement, name: String): String = context.naming.nameToScript(name, null)

  fun script(dataType: DataType): String = dataType.specification

  /**
   * The element's name qualified by its schema, when it has one above it: "s.t" for table t of
   * schema s. The name, when given, stands for the element's own scripted name.
   */
  fun BasicElement.currentScopeName(name: String? = null): String {
    val own = name ?: quote(this)
    var p = parent
    while (p != null && p.kind != ObjectKind.SCHEMA) p = p.parent
    return if (p == null) own else quote(p) + "." + own
  }

  fun currentScopeName(element: BasicElement): String = element.currentScopeName()

  /** Produces the script of one element for one kind of operation. */
  open inner class ElementProducer<T : BasicElement>(val type: OperationType, val element: T) {
    open fun produce() {}
  }

  /**
   * Builds a statement from words: a unary plus starts an item (on a new line when new lines are
   * on), a plus adds a word after a space, a minus adds text right after the last word.
   */
  inner class NewCodingAdapter {
    var startWithNewLine = false
    private var newLines = false

    operator fun String?.unaryPlus(): NewCodingAdapter {
      startItem()
      return this@NewCodingAdapter + this
    }

    operator fun (() -> Unit).unaryPlus(): NewCodingAdapter {
      startItem()
      this()
      return this@NewCodingAdapter
    }

    operator fun plus(word: String?): NewCodingAdapter {
      if (!word.isNullOrEmpty()) {
        if (!builder.atWordStart) builder.append(" ", eoln = false)
        builder.append(word, eoln = false)
      }
      return this
    }

    operator fun plus(word: () -> String?): NewCodingAdapter = plus(word())

    operator fun minus(text: String?): NewCodingAdapter {
      if (!text.isNullOrEmpty()) builder.append(text, eoln = false)
      return this
    }

    fun comment(text: String) = builder.appendComment(text)

    fun appendSimple(text: CharSequence, kind: CompositeText.Kind, error: String? = null) =
      builder.append(text, kind, eoln = false, error = error)

    fun error(message: String) = builder.appendErrorComment(message)

    fun withNewLines(newLines: Boolean, block: () -> Unit) {
      val old = this.newLines
      this.newLines = newLines
      try {
        block()
      }
      finally {
        this.newLines = old
      }
    }

    private fun startItem() {
      if (newLines || startWithNewLine) builder.ensureEoln()
    }
  }
}

class OperationType(val name: String) {
  override fun toString(): String = name
}

enum class ScriptLocus {
  OUTSIDE, IN_TABLE, IN_COLUMN
}
