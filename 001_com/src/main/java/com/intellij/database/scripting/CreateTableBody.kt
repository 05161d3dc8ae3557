/*
 * Writes a create table statement: header, then a parenthesised body in the in-table locus if
 * children are to be produced, then footer. In the body all columns come first in order, then the
 * other nested operations, then any additional table items.
 */
package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind

internal class CreateTableBody(private val table: BaseCreatingGenerator.CreateTable<*>) : () -> Unit {

  override fun invoke() {
    val (header, footer) = table.makeTableHeaderFooter()
    table.generator.builder.append(header)

    if (table.shouldProduceChildren()) {
      table.generator.builder.append("(")

      table.generator.coding(ScriptLocus.IN_TABLE, true) {
        val gen = table.generator

        val columns = table.nestedOperations.filter { ScenarioOperations.element(it)?.kind == ObjectKind.COLUMN }
        for (column in columns)
          gen.produce(column)

        val otherChildren = table.nestedOperations.filterNot { ObjectKind.COLUMN == ScenarioOperations.element(it)?.kind }.toSet()
        gen.processOperations(otherChildren, gen::produce)

        gen.generateAdditionalTableItems(table.element)
      }

      // Items in the table locus end with a comma, so the one after the final item is removed
      // before closing.
      table.generator.builder.removeSuffixFromTheLastLine(',')

      table.generator.builder.append(")")
    }
    table.generator.builder.append(footer)
  }
}
