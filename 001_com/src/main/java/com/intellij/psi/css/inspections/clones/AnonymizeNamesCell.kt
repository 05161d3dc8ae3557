/*
 * Places the configurable's myAnonymizeNames component into a given layout row by calling it
 * within that row's receiver scope.
 */
package com.intellij.psi.css.inspections.clones

import com.intellij.ui.layout.Row

internal class AnonymizeNamesCell(private val outer: CssDuplicatesConfigurable) : kotlin.Function1<Row, Unit> {
  override fun invoke(row: Row) {
    val component = outer.myAnonymizeNames
    with(row) { component() }
  }
}
