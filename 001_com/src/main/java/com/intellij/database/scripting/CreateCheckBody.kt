/*
 * Writes the SQL for one check constraint into its generator's builder. Inside a table or column
 * it only adds the inner constraint name and indent. Elsewhere it opens an alter table statement
 * with the table name. In every case it then writes deferrability, then the shared prefix followed
 * by the definition.
 */
package com.intellij.database.scripting

import kotlin.jvm.internal.Ref

internal class CreateCheckBody(
  private val check: BaseCreatingGenerator.CreateCheck<*>,
  private val prefix: Ref.ObjectRef<String>,
  private val def: String?
) : () -> Unit {

  override fun invoke() {
    when (check.generator.locus) {
      ScriptLocus.IN_TABLE, ScriptLocus.IN_COLUMN -> check.generator.addInnerConstraintNameAndIndent(
        check.element
      )
      else -> {
        val builder = check.generator.builder
        val basicCheck = check.element
        val likeTable = basicCheck.likeTable
        // falls back to the plain table name when no scope name is available
        val tableName: String? = (if (likeTable != null) check.generator.currentScopeName(likeTable) else null)
          ?: basicCheck.tableName?.let { check.generator.context.naming.nameToScript(it, false) }
        builder.phrase("alter table", tableName)
        check.generator.builder.indent()
        check.generator.addOuterConstraintNameAndIndent(check.element)
        // The prefix is shared with the caller through the reference and is read just below when
        // building the text.
        if (!check.generator.getUseName(check.element)) prefix.element = "add "
      }
    }
    check.generator.generateDeferrability(check.element)
    var text = prefix.element + def
    // In a table each item ends with a comma; CreateTableBody removes the comma after the last
    // one.
    if (check.generator.locus == ScriptLocus.IN_TABLE) text += ','
    check.generator.builder.append(text)
  }
}
