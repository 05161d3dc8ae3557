/*
 * Builds Sybase ALTER scripts from model changes by choosing one alteration producer per changed
 * element and letting that producer emit SQL text inside newCoding blocks. createAlterProducer
 * picks the producer from the type of the source element. Each inner producer extends a producer
 * from BaseAlterGenerator and overrides only what differs for Sybase: which renames are possible,
 * and how they are written. Most renames go through the shared spRename helper, which emits a
 * single sp_rename call, while a database rename emits a whole sequence of statements. Every
 * producer defined here reports comment changes as unsupported.
 */
package com.intellij.database.scripting.sybase

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.sybase.SybaseCheck
import com.intellij.database.model.sybase.SybaseDatabase
import com.intellij.database.model.sybase.SybaseDefType
import com.intellij.database.model.sybase.SybaseForeignKey
import com.intellij.database.model.sybase.SybaseFunction
import com.intellij.database.model.sybase.SybaseIndex
import com.intellij.database.model.sybase.SybaseKey
import com.intellij.database.model.sybase.SybaseProcedureGroup
import com.intellij.database.model.sybase.SybaseSchema
import com.intellij.database.model.sybase.SybaseTable
import com.intellij.database.model.sybase.SybaseTableColumn
import com.intellij.database.model.sybase.SybaseTrigger
import com.intellij.database.model.sybase.SybaseView
import com.intellij.database.model.sybase.SybaseViewColumn
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.SUPPORTED
import com.intellij.database.scripting.UNSUPPORTED

class SybaseAlterGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
  override val creator: SybaseCreatingGenerator,
  override val dropper: SybaseDropGenerator
) : BaseAlterGenerator(context, task) {

  /**
   * The first matching branch wins, so a type tested earlier takes precedence over any later
   * branch it also matches. Elements that match no branch fall back to the base generator's
   * producer.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    val element = elements.sourceElement

    return when {
      element is SybaseDatabase -> SybaseAlterDatabase(cast(elements, element))
      element is SybaseSchema -> SybaseAlterSchema(cast(elements, element))
      element is SybaseView -> SybaseAlterView(cast(elements, element))
      element is SybaseViewColumn -> SybaseAlterViewColumn(cast(elements, element))
      element is SybaseTable -> SybaseAlterTable(cast(elements, element))
      element is SybaseTableColumn -> SybaseAlterTableColumn(cast(elements, element))
      element is SybaseForeignKey -> SybaseAlterForeignKey(cast(elements, element))
      element is SybaseKey -> SybaseAlterKey(cast(elements, element))
      element is SybaseCheck -> SybaseAlterCheck(cast(elements, element))
      element is SybaseIndex -> SybaseAlterIndex(cast(elements, element))
      element is SybaseTrigger -> SybaseAlterTrigger(cast(elements, element))
      element is SybaseFunction -> SybaseAlterFunction(cast(elements, element))
      element is SybaseProcedureGroup -> SybaseAlterProcedureGroup(cast(elements, element))
      element is SybaseDefType -> SybaseAlterDefType(cast(elements, element))
      else -> super.createAlterProducer(elements)
    }
  }

  /**
   * Database renames cannot use sp_rename, so produceRename writes its own statement sequence
   * built from the old and new scripted names.
   */
  private inner class SybaseAlterDatabase(elements: ElementAlteration<out SybaseDatabase>) : AlterDatabase<SybaseDatabase>(elements) {
    override fun produceRename() {
      newCoding {
        val newLine = true
        // The caller's startWithNewLine setting is saved here so that each statement in this block
        // starts on its own line without changing the layout of later output.
        val prevNewLine = startWithNewLine

        startWithNewLine = newLine
        // The database is switched to single-user mode for the rename and back afterwards
        +"use master"
        +"exec sp_dboption" + name(fromNameScr()) - ", single, true"
        +"use " + name(fromNameScr()) + ""
        +"checkpoint"
        +"use master"
        +"exec sp_renamedb" + name(fromNameScr()) - "," + name(toNameScr())
        +"use master"
        +"exec sp_dboption" + name(toNameScr()) - ", single, false"
        +"use" + name(toNameScr())
        // Restores the saved setting so that code emitted after the rename keeps the caller's
        // formatting.
        startWithNewLine = prevNewLine
      }
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  /**
   * Schemas can be neither renamed nor commented here, so both capabilities are switched off.
   */
  private inner class SybaseAlterSchema(elements: ElementAlteration<out SybaseSchema>) : AlterSchema<SybaseSchema>(elements) {
    override fun canRename(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class SybaseAlterView(elements: ElementAlteration<out SybaseView>) : AlterView<SybaseView>(elements) {
    override fun produceRename() {
      spRename(this)
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  /**
   * View columns extend the plain AlterProducer and turn off both rename and comment support, so
   * no SQL is produced for their renames or comments.
   */
  private inner class SybaseAlterViewColumn(elements: ElementAlteration<out SybaseViewColumn>) : AlterProducer<SybaseViewColumn>(elements) {
    override fun canRename(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class SybaseAlterIndex(elements: ElementAlteration<out SybaseIndex>) : AlterIndex<SybaseIndex>(elements) {
    /**
     * Reports that this producer has a rename of its own, which it writes through spRename.
     */
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() {
      spRename(this)
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class SybaseAlterTrigger(elements: ElementAlteration<out SybaseTrigger>) : AlterTrigger<SybaseTrigger>(elements) {
    /**
     * Trigger renames are declared supported explicitly and are carried out with the same
     * sp_rename call as other objects.
     */
    override fun canRename(): VersionedCapability<Boolean> {
      return SUPPORTED
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }

    override fun produceRename() {
      spRename(this)
    }
  }

  private inner class SybaseAlterFunction(elements: ElementAlteration<out SybaseFunction>) : AlterRoutine<SybaseFunction>(elements) {
    override fun produceRename() {
      spRename(this)
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class SybaseAlterProcedureGroup(elements: ElementAlteration<out SybaseProcedureGroup>) : AlterProducer<SybaseProcedureGroup>(elements) {
    override fun produceRename() {
      spRename(this)
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class SybaseAlterDefType(elements: ElementAlteration<out SybaseDefType>) : AlterProducer<SybaseDefType>(elements) {
    override fun produceRename() {
      spRename(this)
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  /**
   * Table renames use sp_rename with no object kind suffix, because only columns and indexes get
   * one.
   */
  private inner class SybaseAlterTable(elements: ElementAlteration<out SybaseTable>) : AlterTable<SybaseTable>(elements) {
    override fun produceRename() {
      spRename(this)
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  /**
   * Foreign keys, keys and checks each declare hasRename and rename through sp_rename without a
   * kind suffix.
   */
  private inner class SybaseAlterForeignKey(elements: ElementAlteration<out SybaseForeignKey>) : AlterForeignKey<SybaseForeignKey>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() {
      spRename(this)
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class SybaseAlterKey(elements: ElementAlteration<out SybaseKey>) : AlterKey<SybaseKey>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() {
      spRename(this)
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class SybaseAlterCheck(elements: ElementAlteration<out SybaseCheck>) : AlterCheck<SybaseCheck>(elements) {
    override fun hasRename(): Boolean {
      return true
    }

    override fun produceRename() {
      spRename(this)
    }

    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  /**
   * Emits one sp_rename statement for any producer. The old name is passed fully qualified through
   * fqFromName, while the new name is only the scripted target name. This matches sp_rename, which
   * locates the object by its qualified name and takes the bare new name.
   */
  private fun spRename(producer: AlterProducer<*>) {
    // Columns and indexes get their object kind as the last sp_rename argument
    val suffix = when (producer.element.kind) {
      // For a column or an index, the kind code is appended as a third argument after a comma. For
      // any other kind the suffix stays empty, so the call has only two arguments.
      ObjectKind.COLUMN, ObjectKind.INDEX -> ", " + producer.element.kind.code().getSqlString()
      else -> ""
    }

    newCoding {
      +"exec sp_rename" + producer.fqFromName().getSqlString() - "," + name(producer.toNameScr()) - suffix
    }
  }

  private inner class SybaseAlterTableColumn(elements: ElementAlteration<out SybaseTableColumn>) : AlterTableColumn<SybaseTableColumn>(elements) {
    override fun produceRename() {
      spRename(this)
    }

    /**
     * Steps run in a fixed order: rename first, then comment, then type or nullability, then
     * default. Because the rename comes first, the later statements can refer to the column by its
     * new name, toNameScr.
     */
    override fun produce() {
      if (isAnyRename().v) {
        produceRenameIfSupported()
      }
      if (isAlterComment().v) {
        produceAlterCommentIfSupported()
      }
      // A type change and a nullability change share one statement, because the modify clause
      // restates both the data type and the null setting.
      if (isAlterType().v || isAlterNullable().v) {
        produceAlterType()
      }
      if (isAlterDefault().v) {
        produceAlterDefault()
      }
    }

    override fun produceAlterType() {
      // Writes the whole target definition, not just the part that changed. For example, a target
      // column qty of type int that is not null gives a statement ending in modify, qty, int and
      // not null, in that order.
      newCoding {
        // The null or not null clause follows the nullability of the target column.
        alterTable(this) + "modify" + name(toNameScr()) + to.dataType.script() + (if (to.isNotNull) "not null" else "null")
      }
    }

    override fun produceAlterDefault() {
      newCoding { }
    }

    private fun produceAddDefault() {
      newCoding {
        // The target column must have a default expression, because the !! operator throws when
        // defaultExpression is null.
        alterTable(this) + "add default" + to.defaultExpression!!.getSqlString() + "for" + name(toNameScr())
      }
    }

    private fun produceDropDefault() {
      newCoding {
        // Replacing the column default with null clears the existing default on the target column.
        alterTable(this) + "replace" + name(toNameScr()) + "default null"
      }
    }

    /**
     * Column comments are reported unsupported, so produce passes any comment change to
     * produceAlterCommentIfSupported under that capability.
     */
    override fun canAlterComment(): VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }
}
