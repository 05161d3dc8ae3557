/*
 * Writes a create sequence statement. The header holds the optional create-or-replace and
 * if-not-exists words and the name, and uses the word "sequence" when no kind name is given.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind

internal class CreateSequenceBody(
  private val sequence: BaseCreatingGenerator.CreateSequence<*>,
  private val name: String,
  private val parameters: java.util.ArrayList<String?>
) : () -> Unit {

  override fun invoke() {
    sequence.generator.builder.phrase(
      sequence.generator.createOrReplace(sequence, ObjectKind.SEQUENCE),
      sequence.generator.elementKindNameForCreate(sequence.element) ?: "sequence",
      sequence.generator.ifNotExists(ObjectKind.SEQUENCE),
      name
    )
    // The indented block is opened only when there are parameters, each appended in list order.
    if (parameters.isNotEmpty()) sequence.generator.coding(indent = true) {
      for (p in parameters) {
        sequence.generator.builder.append(p)
      }
    }
  }
}
