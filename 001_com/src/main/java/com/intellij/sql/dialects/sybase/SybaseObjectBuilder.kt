/*
 * Fills Sybase ASE model objects from parsed SQL statements, sending triggers and routines to
 * their own builders and every other element to the inherited build. Each of these builders first
 * runs the inherited overload, then stores the whole statement text as the object's source inside
 * the model's writeSources block. If the source is not the expected create statement, the stored
 * source text is null.
 */
package com.intellij.sql.dialects.sybase

import com.intellij.database.dialects.sybase.model.AseModProcedure
import com.intellij.database.dialects.sybase.model.AseModRoutine
import com.intellij.database.dialects.sybase.model.AseModTrigger
import com.intellij.database.model.DasObject
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModRoutine
import com.intellij.database.model.basic.BasicModTrigger
import com.intellij.database.model.basic.BasicModView
import com.intellij.database.util.ObjectPaths
import com.intellij.sql.database.SqlObjectBuilderImpl
import com.intellij.sql.psi.SqlCreateProcedureStatement
import com.intellij.sql.psi.SqlCreateTriggerStatement
import com.intellij.sql.psi.SqlCreateViewStatement

class SybaseObjectBuilder : SqlObjectBuilderImpl() {
  override fun build(obj: BasicModElement, source: DasObject) {
    if (obj is AseModTrigger) {
      buildTrigger(obj, source)
    }
    else if (obj is AseModRoutine) {
      buildRoutine(obj, source)
    }
    else super.build(obj, source)
  }

  private fun buildRoutine(obj: AseModRoutine, source: DasObject) {
    // the cast selects the inherited overload
    buildRoutine(obj as BasicModRoutine, source)
    // Only procedures get a position, taken from ObjectPaths.getSybaseNumber on the source.
    if (obj is AseModProcedure) {
      obj.setPosition(ObjectPaths.getSybaseNumber(source))
    }
    // The source text is written only inside writeSources, as with triggers and views below.
    obj.getModel().writeSources(Runnable {
      obj.setSourceText(
        (source as? SqlCreateProcedureStatement)?.text?.let { asComposite(it) }
      )
    })
  }

  private fun buildTrigger(obj: AseModTrigger, source: DasObject) {
    // the cast selects the inherited overload
    buildTrigger(obj as BasicModTrigger, source)
    obj.getModel().writeSources(Runnable {
      obj.setSourceText(
        (source as? SqlCreateTriggerStatement)?.text?.let { asComposite(it) })
    })
  }

  protected override fun buildViewSource(obj: BasicModView, source: DasObject) {
    obj.getModel().writeSources(Runnable {
      obj.setSourceText(
        (source as? SqlCreateViewStatement)?.text?.let { asComposite(it) })
    })
  }

  protected override fun assignName(obj: BasicModNamedElement, source: DasObject) {
    if (obj is AseModProcedure) {
      // Procedures get an empty name instead of the inherited naming.
      obj.setName("")
    }
    else super.assignName(obj, source)
  }
}
