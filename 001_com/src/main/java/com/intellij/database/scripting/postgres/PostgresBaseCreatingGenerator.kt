/*
 * Produces PostgreSQL-style CREATE and COMMENT ON statements for database model elements.
 * createProducer sends routines, views, schemas, databases, keys and foreign keys to inner
 * producers and passes every other element to the base generator. Each producer writes its create
 * text and its comment statement through the inherited coding builder. Function creation writes
 * the header, arguments, returns clause, hook-supplied attributes, language and a dollar-quoted
 * body. Subclasses must supply getVolatilityKind and may override the view-option and
 * routine-attribute hooks.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.postgresbase.PostgresBaseAggregate
import com.intellij.database.model.postgresbase.PostgresBaseArgument
import com.intellij.database.model.postgresbase.PostgresBaseDatabase
import com.intellij.database.model.postgresbase.PostgresBaseForeignKey
import com.intellij.database.model.postgresbase.PostgresBaseKey
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.model.postgresbase.PostgresBaseSchema
import com.intellij.database.model.postgresbase.PostgresBaseView
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.phrase
import com.intellij.database.scripting.removeHeadingEmptyLines
import com.intellij.openapi.util.text.StringUtil

abstract class PostgresBaseCreatingGenerator : BaseCreatingGenerator {

  constructor(context: ScriptingContext, task: ScriptingTask) : super(context, task)

  /**
   * Picks a producer by the element's model type; kinds not listed here get the base generator's
   * producer.
   */
  override fun createProducer(element: BasicElement): CreateProducer<*> {
    return when (element) {
      is PostgresBaseRoutine -> PgBaseCreateFunction(element)
      is PostgresBaseView -> PgBaseCreateView(element)
      is PostgresBaseSchema -> PgBaseCreateSchema(element)
      is PostgresBaseDatabase -> PgBaseCreateDatabase(element)
      is PostgresBaseKey -> PgBaseCreateKey(element)
      is PostgresBaseForeignKey -> PgBaseCreateForeignKey(element)
      else -> super.createProducer(element)
    }
  }

  private inner class PgBaseCreateView constructor(element: PostgresBaseView) : CreateView<PostgresBaseView>(element) {
    override fun produceCreate() {
      newCoding {
        withNewLines(true) {
          +"create" + orReplace(this@PgBaseCreateView) + "view" + fqName() + "as"
          +{
            // The view body is the stored source text; when it or its content is null, the error
            // branch runs instead of writing a body.
            val src = element.sourceText?.content
            if (src != null) appendSimple(src.text, src.kind, src.error)
            else error("missing source code")
          }
          // Hook that is empty here, so the base output ends with the view query.
          appendViewOptions(element)
        }
      }
    }

    override fun produceComment(exists: Boolean, comment: String?) = commentStatement("view", comment)
  }

  private inner class PgBaseCreateKey(element: PostgresBaseKey) : CreateKey<PostgresBaseKey>(element) {
    /**
     * Constraint comments go through commentInner with no parent type word.
     */
    override fun produceComment(exists: Boolean, comment: String?) = commentInner("constraint", comment, null)
  }

  private inner class PgBaseCreateForeignKey(element: PostgresBaseForeignKey) : CreateForeignKey<PostgresBaseForeignKey>(element) {
    override fun produceComment(exists: Boolean, comment: String?) = commentInner("constraint", comment, null)
  }

  private inner class PgBaseCreateSchema(element: PostgresBaseSchema) : CreateSchema<PostgresBaseSchema>(element) {
    override fun produceCreate() {
      newCoding {
        +"create schema" + fqName()
      }
    }

    override fun produceComment(exists: Boolean, comment: String?) = commentStatement("schema", comment)
  }

  // Picks a dollar-quote tag for the function body, avoiding ones the body already contains
  private fun thinkOutFunDelimiter(text: CharSequence): String {
    // Tags are tried in order: a body containing $$ gets $fun$, and a body containing both $$ and
    // $fun$ gets $function$.
    var delimiter = "$\$"
    if (text.contains(delimiter)) delimiter = "\$fun\$"
    if (text.contains(delimiter)) delimiter = "\$function\$"
    return delimiter
  }

  protected open inner class PgBaseCreateFunction<T : PostgresBaseRoutine> constructor(element: T) : CreateRoutine<T>(element) {

    override fun produceCreate() {
      val name = fqName()
      val ad = argumentsDefinitionSafe(element)
      val rd = element.resultsDefinition
      val language = element.languageName
      val text = element.originalSourceText
      coding {
        // The header is built in pieces so that the argument list can be tagged as specification
        // text between the fixed prefix and suffix.
        val prefix = "${createOrReplace(this@PgBaseCreateFunction, element.kind)} function $name("
        var suffix = ")"
        if (rd != null) {
          suffix += " returns "
        }
        builder.append(prefix, endOfLine = false)
        builder.append(ad, CompositeText.Kind.SPECIFICATION_TEXT, endOfLine = false)
        // The line is ended only when there is no result definition, so " returns " and the result
        // type share a line, e.g. "f(a int) returns int".
        builder.append(suffix, endOfLine = rd == null)

        if (rd != null) {
          builder.append(rd, CompositeText.Kind.FIXED_TEXT)
        }
        // Subclass hook for attributes placed between the returns clause and the language line.
        appendRoutineAttributes(element)
        if (language != null) {
          builder.indent()
          // try/finally keeps the indent and unindent calls paired even when the append throws.
          try {
            builder.append("language $language")
          }
          finally {
            builder.unindent()
          }
        }
        // "as" leaves its line open so the opening delimiter, or the empty string in the else
        // branch, lands on the same line.
        builder.append("as", endOfLine = false)
        if (text != null) {
          val delimiter = thinkOutFunDelimiter(text)
          builder.append(" $delimiter")
          // Leading empty lines are dropped and only trailing space characters are trimmed; the
          // body is tagged as original text.
          builder.append(StringUtil.trimTrailing(text.removeHeadingEmptyLines().toString(), ' '), CompositeText.Kind.ORIGINAL_TEXT)
          builder.append(delimiter)
        }
        else {
          builder.append("")
          // Without source text, no body or delimiters are written, only an error comment naming
          // the function.
          builder.appendErrorComment("missing source code for $name")
        }
      }
    }

    override fun produceComment(exists: Boolean, comment: String?) = commentRoutineStatement(comment)
  }

  private inner class PgBaseCreateDatabase(element: PostgresBaseDatabase) : CreateDatabase<PostgresBaseDatabase>(element) {
    override fun produceCreate() {
      newCoding {
        +"create database" + fqName()
      }
    }

    override fun produceComment(exists: Boolean, comment: String?) = commentStatement("database", comment)
  }

  /**
   * A null comment becomes the SQL literal null, which in COMMENT ON removes an existing comment.
   */
  override fun commentStr(comment: String?): String = comment?.sqlString ?: "null"

  /**
   * Builds "comment on <type> <name> on <ptype> <parent name> is <text>"; the parent name comes
   * from currentScopeName and is null when the element has no parent.
   */
  protected fun CreateProducer<out BasicElement>.commentInner(type: String, comment: String?, ptype: String?) {
    newCoding {
      +"comment on" + type + name(nameScr())
      +"on" + ptype + name(element.parent?.let { currentScopeName(it) }) + "is" + commentStr(comment)
    }
  }

  /**
   * PostgreSQL identifies a function by its argument types, so the signature lists input arguments
   * only, with no names or defaults.
   */
  private fun CreateProducer<out PostgresBaseRoutine>.commentRoutineStatement(comment: String?) {
    newCoding {
      +"comment on function" + fqName() - "(" - mapToDefinitions(element.arguments, false, false).joinToString() - ")" + "is" + commentStr(comment)
    }
  }

  /**
   * Same signature form as commentRoutineStatement, but for aggregates.
   */
  protected fun CreateProducer<out PostgresBaseAggregate>.commentAggregateStatement(comment: String?) {
    newCoding {
      +"comment on aggregate" + fqName() - "(" - mapToDefinitions(element.arguments, false, false).joinToString() - ")" + "is" + commentStr(comment)
    }
  }

  protected open fun appendViewOptions(view: PostgresBaseView) {
  }

  /**
   * By default this writes only the volatility keyword, indented on its own line, and writes
   * nothing when getVolatilityKind returns null.
   */
  protected open fun appendRoutineAttributes(f: PostgresBaseRoutine) {
    getVolatilityKind(f)?.let { kind ->
      builder.indent()
      try {
        builder.append(kind)
      }
      finally {
        builder.unindent()
      }
    }
  }

  /**
   * Subclasses return the volatility keyword for the routine, or null to leave it out.
   */
  protected abstract fun getVolatilityKind(f: PostgresBaseRoutine): String?
}

/**
 * Uses the stored definition text when present; otherwise rebuilds it from all arguments but the
 * return values, with names and defaults, separated by commas.
 */
fun AbstractCodeGenerator.argumentsDefinitionSafe(routine: PostgresBaseRoutine): String =
  routine.argumentsDefinition ?: routine.arguments.filter { !it.direction.isReturnOrResult }.joinToString { arg ->
    phrase(arg.dirStr, quote(arg), script(arg.dataType), arg.defaultExpression?.let { d -> "default $d" }).toString()
  }

/**
 * Returns a lazy sequence of one phrase per input argument; names and defaults appear only when
 * the flags ask for them. Unlike argumentsDefinitionSafe, which drops only return and result
 * arguments, this keeps only inputs.
 */
fun <T : PostgresBaseArgument> AbstractCodeGenerator.mapToDefinitions(
  args: Iterable<T>,
  withName: Boolean,
  withDefault: Boolean,
) = args.asSequence().filter(mapToDefinitionsFilter).map {
  // Omitted parts are passed to phrase as null.
  phrase(
    it.dirStr,
    if (withName) quote(it) else null,
    script(it.dataType),
    if (withDefault) it.defaultExpression?.let { "default $it" } else null
  )
}

/**
 * Only input arguments belong in a definition, so output arguments are dropped.
 */
private val mapToDefinitionsFilter = { arg: PostgresBaseArgument -> arg.direction.isInput }
