/*
 * Same as the names cell, but calls the configurable's myAnonymizeValues component within the
 * row's scope to place it there.
 */
package com.intellij.psi.css.inspections.clones

import com.intellij.ui.layout.Row

internal class AnonymizeValuesCell(private val outer: CssDuplicatesConfigurable) : kotlin.Function1<Row, Unit> {
  override fun invoke(row: Row) {
    val component = outer.myAnonymizeValues
    with(row) { component() }
  }
}
