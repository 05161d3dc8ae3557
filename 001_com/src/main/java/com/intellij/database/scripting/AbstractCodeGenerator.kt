package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.util.containers.JBIterable

/**
 * The base of all script generators: it holds the task, the context and the text builder the
 * script is written into, and writes the script in statements through [coding] and [newCoding].
 */
abstract class AbstractCodeGenerator(val context: ScriptingContext, val task: ScriptingTask) {
  val builder = CompositeTextBuilder()

  /** Where the text being written stands: outside any object, or inside a table or column. */
  var locus: ScriptLocus = ScriptLocus.OUTSIDE
    private set

  private val scenario = Scenario()

  fun getScenario(): Scenario = scenario

  /** The fixers of links between steps that stand under different parents. */
  open val edgeFixers: List<EdgeFixer> get() = emptyList()

  /** Registers the steps of the task under the scenario's root. */
  open fun prepareScenario() {}

  /** Registers the step for one more element and links it; null when the generator has none. */
  open fun makeOperation(element: BasicElement): Operation? = null

  /** Forgets the steps prepared. */
  open fun clear() {}

  /** Prepares the scenario and writes its steps in order. */
  open fun generate() {
    prepareScenario()
    for (op in scenario.prepare(edgeFixers)) op.producer?.produce()
  }

  fun invoke(type: EffectType, element: BasicElement): Effect = ScenarioOperations.invoke(type, element)

  fun children(type: EffectType, element: BasicElement): EffectCondition = ScenarioOperations.children(type, element)

  fun matches(type: EffectType, element: BasicElement): EffectCondition = ScenarioOperations.matches(type, element)

  /** "if exists" when the task asks for it. */
  fun ifExists(): String? = if (task.options[ScriptingOptionStatic.IF_EXISTS]) "if exists" else null

  /** "cascade" when the task asks for it; restrict is what a drop does otherwise. */
  fun restrictCascade(): String? = if (task.options[ScriptingOptionStatic.CASCADE]) "cascade" else null

  fun nameAction(name: String?): String? = name

  /** Builds a clause of the statement being written. */
  fun sqlClause(block: NewCodingAdapter.() -> NewCodingAdapter): NewCodingAdapter = NewCodingAdapter().block()

  fun <T> Iterable<T>.jbi(): JBIterable<T> = JBIterable.from(this)

  fun makeScript(): ScriptingResult {
    generate()
    return ScriptingResult(builder.build())
  }

  /**
   * Writes one statement in the given locus, indented when asked. Outside any object the statement
   * is ended with the delimiter; inside a table or column, or inside another coding block, it is a
   * part of its owner's statement. The indent is as before when the block ends.
   */
  fun coding(locus: ScriptLocus? = null, indent: Boolean = false, block: () -> Unit) {
    val outer = this.locus
    val statement = codingDepth == 0 && outer == ScriptLocus.OUTSIDE && (locus == null || locus == ScriptLocus.OUTSIDE)
    val indentLevel = builder.indentLevel
    if (locus != null) this.locus = locus
    if (statement) builder.startStatement()
    if (indent) builder.indent()
    codingDepth++
    try {
      block()
    }
    finally {
      codingDepth--
      builder.indentLevel = indentLevel
      this.locus = outer
    }
    if (statement) builder.endStatement()
  }

  private var codingDepth = 0

  /** Writes one statement word by word through a [NewCodingAdapter]. */
  fun newCoding(block: NewCodingAdapter.() -> Unit) {
    coding {
      NewCodingAdapter().block()
    }
  }

  fun quote(element: BasicElement): String = context.naming.nameToScript(element.name, null)

  fun quote(element: BasicElement, name: String): String = context.naming.nameToScript(name, null)

  fun script(dataType: DataType): String = dataType.specification

  /** The text as an SQL string literal: 'it''s'. */
  fun getSqlString(text: String): String = "'" + text.replace("'", "''") + "'"

  val String.sqlString: String @JvmName("sqlStringOf") get() = getSqlString(this)

  /**
   * The element's name qualified by its schema, when it has one above it: "s.t" for table t of
   * schema s (the nameless schema of a database without schemas does not qualify). The name, when
   * given, stands for the element's own scripted name.
   */
  fun BasicElement.currentScopeName(name: String? = null): String {
    val own = name ?: quote(this)
    var p = parent
    while (p != null && p.kind != ObjectKind.SCHEMA) p = p.parent
    return if (p == null || p.name.isEmpty()) own else quote(p) + "." + own
  }

  fun currentScopeName(element: BasicElement): String = element.currentScopeName()

  /** Produces the script of one element for one kind of operation. */
  open inner class ElementProducer<T : BasicElement>(val type: OperationType, val element: T) {
    open fun produce() {}

    fun dropTableAction(): () -> Unit = { dropAction("table") }

    fun dropViewAction(): () -> Unit = { dropAction("view") }

    fun dropDatabaseAction(): () -> Unit = { dropAction("database") }

    fun dropSchemaAction(): () -> Unit = { dropAction("schema") }

    /** "alter table t drop column c" for the column of its table. */
    fun dropTableColumnAction(): () -> Unit = {
      builder.phrase("alter table", element.parent?.currentScopeName(), "drop column", quote(element), restrictCascade())
    }

    private fun dropAction(keyword: String) = builder.phrase("drop", keyword, element.currentScopeName(), restrictCascade())
  }

  /**
   * Builds a statement from words: a unary plus starts an item (on a new line when new lines are
   * on), a plus adds a word after a space, a minus adds text right after the last word.
   */
  inner class NewCodingAdapter {
    val generator: AbstractCodeGenerator get() = this@AbstractCodeGenerator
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

    /** Starts an item with text that follows the last word without a space. */
    operator fun String?.unaryMinus(): NewCodingAdapter = this@NewCodingAdapter - this

    operator fun minus(text: String?): NewCodingAdapter {
      if (!text.isNullOrEmpty()) builder.append(text, eoln = false)
      return this
    }

    /** Starts an "alter table" statement for the table, under the given name or its own. */
    fun alterTable(table: BasicLikeTable?, name: String?): NewCodingAdapter =
      +"alter table" + (name ?: table?.currentScopeName())

    /** A name for the statement, or nothing when there is none. */
    fun name(name: String?): String? = name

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
