/*
 * Drops an ASE constraint with a single `alter table … drop constraint <name>` statement on its
 * owning table.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropConstraint
import com.intellij.database.dialects.sybase.model.AseConstraint

class AseDropConstraint(context: ScriptingContext, element: AseConstraint) : DropConstraint<AseConstraint>(context, element) {
  override fun produceDrop() {
    newCoding {
      alterTable() + "drop constraint" + nameScr()
    }
  }
}
