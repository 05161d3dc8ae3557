package com.intellij.database.dialects.base.generator

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.CompositeTextBuilder
import com.intellij.database.scripting.ScriptLocus
import com.intellij.database.scripting.ScriptingCapabilities
import com.intellij.database.scripting.ScriptingNaming
import com.intellij.database.scripting.ScriptingTask
import com.intellij.lang.Language

val SUPPORTED: ScriptingCapabilities.VersionedCapability<Boolean> = com.intellij.database.scripting.SUPPORTED
val UNSUPPORTED: ScriptingCapabilities.VersionedCapability<Boolean> = com.intellij.database.scripting.UNSUPPORTED

/** The text as an SQL string literal: 'it''s'. */
fun getSqlString(text: String): String = "'" + text.replace("'", "''") + "'"

val String.sqlString: String @JvmName("sqlStringOf") get() = getSqlString(this)

/**
 * What the producers of one script share: the helper of the database kind, the task, how names
 * are written, the text builder the script is written into and where the text being written
 * stands. The SQL language, when known, lets producers compare source texts.
 */
class ScriptingContext(
  val helper: ScriptGeneratorHelper,
  val task: ScriptingTask,
  val naming: ScriptingNaming,
  val sqlLang: Language? = null,
) {
  /** The scripting base that keeps the builder and the locus, and writes statements. */
  private val generator = object : AbstractCodeGenerator(com.intellij.database.scripting.ScriptingContext(null, task.options, naming), task) {}
  val builder: CompositeTextBuilder get() = generator.builder
  val locus: ScriptLocus get() = generator.locus

  /** The name as the script writes it. */
  fun quote(element: BasicElement): String = naming.nameToScript(element.name, null)

  /**
   * Writes one statement in the given locus, indented when asked: outside any object it ends with
   * the delimiter, inside a table or column, or inside another coding block, it is a part of its
   * owner's statement.
   */
  fun coding(locus: ScriptLocus? = null, indent: Boolean = false, block: () -> Unit) = generator.coding(locus, indent, block)

  fun newCoding(block: NewCodingAdapter.() -> Unit) = coding { NewCodingAdapter().block() }

  /** The element's name qualified by the schema above it, when there is one. */
  fun BasicElement.currentScopeName(name: String? = null): String = with(generator) { currentScopeName(name) }

  /** Marks a line end in a statement built by a [NewCodingAdapter]. */
  object Eoln

  /**
   * Builds a statement from words: a unary plus starts an item (on a new line when asked), a plus
   * adds a word after a space, a minus adds text right after the last word, [eoln] ends the line.
   */
  inner class NewCodingAdapter {
    var startWithNewLine = false
    val eoln = Eoln

    /** A line end asked for by [newLine]: written before the next text, dropped when none follows. */
    var onNewLine = false

    /** Set at the start of a block: its first item follows the text before it with no space. */
    var blockStart = false

    val builder: CompositeTextBuilder get() = this@ScriptingContext.builder

    val context: ScriptingContext get() = this@ScriptingContext

    operator fun String?.unaryPlus(): NewCodingAdapter {
      if (startWithNewLine) builder.ensureEoln()
      if (blockStart && !isNullOrEmpty()) {
        blockStart = false
        return this@NewCodingAdapter - this
      }
      return this@NewCodingAdapter + this
    }

    operator fun String?.unaryMinus(): NewCodingAdapter = this@NewCodingAdapter - this

    operator fun plus(word: String?): NewCodingAdapter {
      if (!word.isNullOrEmpty()) {
        pendingLine()
        if (!builder.atWordStart) builder.append(" ", eoln = false)
        builder.append(word, eoln = false)
      }
      return this
    }

    /** Writes the block's items after the text before it; the block writes its own spaces. */
    operator fun plus(block: () -> NewCodingAdapter): NewCodingAdapter {
      block()
      return this
    }

    operator fun plus(eoln: Eoln): NewCodingAdapter {
      builder.ensureEoln()
      return this
    }

    operator fun minus(text: String?): NewCodingAdapter {
      if (!text.isNullOrEmpty()) {
        pendingLine()
        builder.append(text, eoln = false)
      }
      return this
    }

    /** Writes the block's first item right after the text before it. */
    operator fun minus(block: () -> NewCodingAdapter): NewCodingAdapter {
      blockStart = true
      block()
      blockStart = false
      return this
    }

    /** The clause was written as it was built; nothing more to add. */
    operator fun minus(clause: NewCodingAdapter): NewCodingAdapter = this

    /** Writes the items, the separator between them, each item right after the text before it. */
    fun <T> Iterable<T>.joined(separator: String, item: NewCodingAdapter.(T) -> Unit): NewCodingAdapter {
      var first = true
      for (e in this) {
        if (!first) this@NewCodingAdapter - separator
        first = false
        blockStart = true
        item(e)
      }
      blockStart = false
      return this@NewCodingAdapter
    }

    fun newLine() {
      onNewLine = true
    }

    private fun pendingLine() {
      if (onNewLine) builder.ensureEoln()
      onNewLine = false
    }

    fun unindent() = builder.unindent()

    fun indenting(block: () -> Unit) {
      indent()
      block()
      unindent()
    }

    /** Adds the text as the next word, keeping its kind. */
    fun appendSimple(text: CharSequence, kind: CompositeText.Kind, error: String?) {
      pendingLine()
      if (!builder.atWordStart) builder.append(" ", eoln = false)
      builder.appendSimple(text, kind, error)
    }

    fun oldName(name: String?): String? = name

    fun newName(name: String?): String? = name

    fun columnName(name: String?): String? = name

    fun indent() = builder.indent()

    fun name(name: String?): String? = name

    fun alterTable(table: BasicLikeTable?, name: String?): NewCodingAdapter = +"alter table" + (name ?: table?.currentScopeName())

    fun error(message: String) = builder.appendErrorComment(message)
  }
}
