/*
 * Writes a create synonym statement for the stored name and its target.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind

internal class CreateSynonymBody(
  private val synonym: BaseCreatingGenerator.CreateSynonym<*>,
  private val name: String,
  private val targetSpec: String?
) : () -> Unit {

  override fun invoke() {
    val builder = synonym.generator.builder
    val words = arrayOf(
      synonym.generator.createOrReplace(synonym, ObjectKind.SYNONYM),
      "synonym", name, "for "
    )
    // The header ends with "for " and no line end, so the target follows on the same line.
    builder.append(phrase(*words), eoln = false)
    // With no target spec, a placeholder is written along with an explanatory comment.
    if (targetSpec == null) {
      synonym.generator.builder.append("???", eoln = true, comment = "unknown what the synonym $name references on :(")
    } else synonym.generator.builder.append(targetSpec, eoln = true)
  }
}
