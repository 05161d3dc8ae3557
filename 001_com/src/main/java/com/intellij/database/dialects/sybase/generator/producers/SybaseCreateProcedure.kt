/*
 * Produces Sybase procedures through CreateRoutine, reports comments as UNSUPPORTED, and builds
 * each procedure's scripted name from its parent group plus its position.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.model.sybase.SybaseProcedure
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateProcedure(context: ScriptingContext, element: SybaseProcedure) : CreateRoutine<SybaseProcedure>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED

  /**
   * Yields null without a parent; position 1 gives the quoted parent alone, other positions append
   * ";position", e.g. parent quoted as p at position 3 gives p;3.
   */
  override fun nameScr(): String? {
    val groupedName = element.parent?.let { quote(it) } ?: return null
    return if (element.position == 1.toShort()) groupedName
    else groupedName + ";" + element.position
  }
}
