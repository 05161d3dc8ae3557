/*
 * Builds Hive "alter schema" statements for a changed schema. Location and owner changes are
 * detected once, at construction, and each emits its own "alter schema ... set" statement after
 * whatever the base producer writes. Renaming and comment changes are reported as unsupported.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterSchema
import com.intellij.database.dialects.base.generator.producers.Flag
import com.intellij.database.dialects.hivebase.model.HiveBaseSchema
import com.intellij.database.model.ElementAlteration
import com.intellij.database.scripting.ScriptingCapabilities

class HiveAlterSchema(context: ScriptingContext, elements: ElementAlteration<out HiveBaseSchema>) :
  AlterSchema<HiveBaseSchema>(context, elements) {
  /**
   * A change to a null or blank location is not scripted; for example, "/a" to "" leaves this flag
   * off.
   */
  private val isAlterLocation = Flag(element.location != to.location && !to.location.isNullOrBlank())
  private val isAlterOwner = Flag(element.owner != to.owner)
  /**
   * Folds the two Hive flags after the base flags, location first, then owner.
   */
  override fun <T> foldFlags(f: T, acc: Function2<T, Flag, T>): T {
    var f = super.foldFlags(f, acc)
    f = acc(f, isAlterLocation)
    f = acc(f, isAlterOwner)
    return f
  }

  override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean?> {
    return UNSUPPORTED
  }

  override fun produceAlter() {
    super.produceAlter()
    if (isAlterLocation.v) {
      // The location is passed through getHiveSqlString, while the owner below is appended as it
      // stands.
      doAlter("location", to.location?.let { getHiveSqlString(it) })
    }
    if (isAlterOwner.v) {
      doAlter("owner role", to.owner)
    }
  }

  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean?> {
    return UNSUPPORTED
  }

  override fun canAlterAnything(): ScriptingCapabilities.VersionedCapability<Boolean?> {
    return SUPPORTED
  }

  private fun doAlter(option: String, value: String?) {
    newCoding {
      +"alter schema" + name(toNameScr()) + "set" + option + value
    }
  }
}
