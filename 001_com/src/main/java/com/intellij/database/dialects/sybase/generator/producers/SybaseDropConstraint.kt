/*
 * Drops a Sybase constraint inside a new coding block as one statement: the alterTable prefix for
 * this producer, then "drop constraint", then the name that nameScr yields.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropConstraint
import com.intellij.database.model.sybase.SybaseConstraint

class SybaseDropConstraint(context: ScriptingContext, element: SybaseConstraint) : DropConstraint<SybaseConstraint>(context, element) {
  override fun produceDrop() {
    newCoding {
      alterTable(this) + "drop constraint" + name(nameScr())
    }
  }
}
