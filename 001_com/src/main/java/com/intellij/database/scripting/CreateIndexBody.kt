/*
 * Writes one index definition into the generator's builder, choosing the form by the generator's
 * locus. In a column only the index word and properties are written. In a table the optional name
 * and the column list follow the index word. Elsewhere it writes a standalone create statement
 * with an "on" clause, an optional where condition and the properties, all indented one level.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind

internal class CreateIndexBody(
  private val index: BaseCreatingGenerator.CreateIndex<*>,
  private val indexWord: String?,
  private val columns: StringBuilder?,
  private val condition: String?
) : () -> Unit {

  override fun invoke() {
    val indexName: String?
    when (index.generator.locus) {
      ScriptLocus.IN_COLUMN -> {
        // Inside a column only the index word and the properties are written, with no index name or column
        // list.
        index.generator.builder.append(indexWord, eoln = false)
        index.appendProperties()
        index.generator.builder.ensureEoln()
      }
      ScriptLocus.IN_TABLE -> {
        // For example, with indexWord "unique", columns "a, b" and the name in use, this yields
        // "unique <name> (a, b)".
        val s = if (index.generator.getUseName(index.element)) "$indexWord ${index.nameScr()} ($columns)" else "$indexWord ($columns)"
        index.generator.builder.append(s, eoln = false)
        index.appendProperties()
        index.generator.builder.ensureEoln()
      }
      else -> {
        val basicIndex = index.element
        val likeTable = basicIndex.likeTable
        val tableName = if (likeTable != null) index.generator.currentScopeName(likeTable) else null

        // The name is fully qualified only when the index asks for it.
        indexName = if (index.qualifyName()) index.fqName() else index.nameScr()

        index.generator.builder.phrase(index.generator.createOrReplace(index, ObjectKind.INDEX), indexWord, index.generator.ifNotExists(ObjectKind.INDEX), indexName)
        val indented = index.generator.builder
        // The finally block unindents even if an append throws, so the builder's indent level
        // stays balanced for later output.
        indented.indent()
        try {
          index.generator.builder.phrase("on $tableName ($columns)")

          index.generator.builder.phrase(if (condition != null) "where $condition" else null)

          index.appendProperties()
        }
        finally {
          indented.unindent()
        }
      }
    }
  }
}
