/*
 * Turns model differences between two states of an Oracle schema into ALTER, RENAME and COMMENT
 * statements. createAlterProducer picks a producer for each altered element by its source element
 * type, and each private inner producer states which changes it can script and how. Renames go
 * through three shared helpers that emit text through newCoding: a bare rename statement, an ALTER
 * ... RENAME TO statement, or a constraint rename on the owning table. Column changes to default,
 * type or nullability are folded into one MODIFY clause built by the creator.
 */
package com.intellij.database.scripting.oracle

import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.oracle.OraCheck
import com.intellij.database.model.oracle.OraCluster
import com.intellij.database.model.oracle.OraConstraint
import com.intellij.database.model.oracle.OraForeignKey
import com.intellij.database.model.oracle.OraIndex
import com.intellij.database.model.oracle.OraInfraColumn
import com.intellij.database.model.oracle.OraKey
import com.intellij.database.model.oracle.OraMatLog
import com.intellij.database.model.oracle.OraMatView
import com.intellij.database.model.oracle.OraObjectType
import com.intellij.database.model.oracle.OraSchema
import com.intellij.database.model.oracle.OraSequence
import com.intellij.database.model.oracle.OraSynonym
import com.intellij.database.model.oracle.OraTable
import com.intellij.database.model.oracle.OraTableColumn
import com.intellij.database.model.oracle.OraTablespace
import com.intellij.database.model.oracle.OraTrigger
import com.intellij.database.model.oracle.OraView
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.SUPPORTED
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.UNSUPPORTED

/**
 * The creating and dropping generators are given by the caller and exposed as overrides, so the
 * base generator and the column producer build specifications from this same creator.
 */
open class OraAlterGenerator(
  context: ScriptingContext, task: ScriptingTask,
  override val creator: OraCreatingGenerator,
  override val dropper: OraDropGenerator,
) : BaseAlterGenerator(context, task) {

  /**
   * The first matching branch wins, so an element that passes more than one type check gets the
   * producer of the earlier branch. Types with no branch fall back to the base generator.
   */
  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    // The casts are unchecked because the type argument of ElementAlteration is erased at runtime.
    // Each one relies on the is-check of sourceElement in its own branch.
    @Suppress("UNCHECKED_CAST")
    when (val element = elements.sourceElement) {
      is OraSchema -> return OraAlterSchema(elements as ElementAlteration<OraSchema>)
      is OraSequence -> return OraAlterSequence(elements as ElementAlteration<OraSequence>)
      is OraSynonym -> return OraAlterSynonym(elements as ElementAlteration<OraSynonym>)
      is OraView -> return OraAlterView(elements as ElementAlteration<OraView>)
      is OraMatView -> return OraAlterMatView(elements as ElementAlteration<OraMatView>)
      is OraTable -> return OraAlterTable(elements as ElementAlteration<OraTable>)
      is OraMatLog -> return OraAlterMatLog(elements as ElementAlteration<OraMatLog>)
      is OraIndex -> return OraAlterIndex(elements as ElementAlteration<OraIndex>)
      is OraForeignKey -> return OraAlterForeignKey(elements as ElementAlteration<OraForeignKey>)
      is OraKey -> return OraAlterKey(elements as ElementAlteration<OraKey>)
      is OraCheck -> return OraAlterCheck(elements as ElementAlteration<OraCheck>)
      is OraTrigger -> return OraAlterTrigger(elements as ElementAlteration<OraTrigger>)
      is OraTableColumn -> return OraAlterTableColumn(elements as ElementAlteration<OraTableColumn>)
      is OraTablespace -> return OraAlterTablespace(elements as ElementAlteration<OraTablespace>)
      is OraInfraColumn -> return OraAlterInfraColumn(elements as ElementAlteration<OraInfraColumn>)
      is OraCluster -> return OraAlterCluster(elements as ElementAlteration<OraCluster>)
      is OraObjectType -> return OraAlterObjectType(elements as ElementAlteration<OraObjectType>)
      else -> return super.createAlterProducer(elements)
    }
  }

  /**
   * Emits roughly "alter table <owner> rename constraint <old> to <new>". The table comes from the
   * constraint's likeTable, so this serves keys, foreign keys and checks alike.
   */
  private fun alterRenameConstraint(producer: AlterProducer<out OraConstraint>) {
    newCoding {
      val e = producer.element
      alterTable(e.likeTable, null) + "rename constraint" +
        { producer.fromNameScr() } +
        "to" +
        { producer.toNameScr() }
    }
  }

  /**
   * Emits "rename <old> to <new>". The old name is fully qualified and the new one comes from
   * toNameScr. Sequences, views, tables and synonyms use this form.
   */
  private fun simpleRename(producer: AlterProducer<*>) {
    newCoding {
      +"rename" + producer.fqFromName() + "to" + { producer.toNameScr() }
    }
  }

  /**
   * Emits "alter <type> <old> rename to <new>", where type is a keyword supplied by the caller,
   * such as "index", "trigger" or "tablespace".
   */
  private fun alterRename(producer: AlterProducer<*>, type: String) {
    newCoding {
      +"alter" + type + producer.fqFromName() + "rename to" + { producer.toNameScr() }
    }
  }

  /**
   * Scripts column changes as separate statements, one per kind of change.
   */
  private inner class OraAlterTableColumn(elements: ElementAlteration<out OraTableColumn>) : AlterTableColumn<OraTableColumn>(elements) {
    public override fun produce() {
      // The rename runs first because the later MODIFY statement names the column by its new name
      // from toNameScr.
      if (isAnyRename.v) produceRenameIfSupported()
      if (isAlterComment.v) produceAlterCommentIfSupported()
      // Any mix of the three flags yields exactly one statement. For example, changing both type
      // and nullability still gives a single "modify" clause.
      if (isAlterDefault.v || isAlterType.v || isAlterNullable.v) produceAlterNDT()
    }

    private fun produceAlterNDT() {
      // The clause restates the whole target column specification, so default, type and
      // nullability are set together from the target state and not from the individual diffs.
      newCoding {
        alterTable() + "modify" +
          { toNameScr() } + creator.makeColumnSpecification(to as BasicLikeColumn)
      }
    }

    override fun produceRename() {
      newCoding {
        alterTable() + "rename column" + { fromNameScr() } +
          "to" + { toNameScr() }
      }
    }

    /**
     * Comments on table columns use the "column" object keyword.
     */
    override fun produceAlterComment() = commentStatement("column")
  }

  /**
   * Object types report both rename and comment changes as unsupported here.
   */
  private inner class OraAlterObjectType(elements: ElementAlteration<out OraObjectType>) : AlterProducer<OraObjectType>(elements) {
    override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  private inner class OraAlterCluster(elements: ElementAlteration<out OraCluster>) : AlterProducer<OraCluster>(elements) {
    override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  /**
   * Columns of this kind report rename as unsupported but still get a column comment statement.
   */
  private inner class OraAlterInfraColumn(elements: ElementAlteration<out OraInfraColumn>) : AlterProducer<OraInfraColumn>(elements) {
    override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED
    override fun produceAlterComment(): Unit = commentStatement("column")
  }

  private inner class OraAlterMatLog(elements: ElementAlteration<out OraMatLog>) : AlterProducer<OraMatLog>(elements) {
    override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  /**
   * A sequence rename uses the bare rename form, and comment changes are reported as unsupported.
   */
  private inner class OraAlterSequence(elements: ElementAlteration<out OraSequence>) : AlterSequence<OraSequence>(elements) {
    override fun produceRename(): Unit = simpleRename(this)
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  /**
   * Views use the bare rename form, and their comments use the "table" keyword.
   */
  private inner class OraAlterView(elements: ElementAlteration<out OraView>) : AlterView<OraView>(elements) {
    override fun produceRename(): Unit = simpleRename(this)
    override fun produceAlterComment(): Unit = commentStatement("table")
  }

  /**
   * A materialized view reports rename as unsupported, but its comment is still scripted with the
   * "table" keyword.
   */
  private inner class OraAlterMatView(elements: ElementAlteration<out OraMatView>) : AlterView<OraMatView>(elements) {
    override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED
    override fun produceAlterComment(): Unit = commentStatement("table")
  }

  /**
   * Table comments use the "table" keyword.
   */
  private inner class OraAlterTable(elements: ElementAlteration<out OraTable>) : AlterTable<OraTable>(elements) {
    override fun produceRename(): Unit = simpleRename(this)
    override fun produceAlterComment(): Unit = commentStatement("table")
  }

  private inner class OraAlterIndex(elements: ElementAlteration<out OraIndex>) : AlterIndex<OraIndex>(elements) {
    /**
     * hasRename returns true without condition, so this producer states that index renames are
     * scriptable through the ALTER INDEX form.
     */
    override fun hasRename(): Boolean = true
    override fun produceRename(): Unit = alterRename(this, "index")
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  private inner class OraAlterTrigger(elements: ElementAlteration<out OraTrigger>) : AlterTrigger<OraTrigger>(elements) {
    /**
     * Rename support is declared outright for triggers, and the rename uses the ALTER TRIGGER
     * form.
     */
    override fun canRename(): VersionedCapability<Boolean> = SUPPORTED
    override fun produceRename(): Unit = alterRename(this, "trigger")
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  /**
   * Only produceRename is overridden here, so the rename capability is the one inherited from
   * AlterProducer.
   */
  private inner class OraAlterTablespace(elements: ElementAlteration<out OraTablespace>) : AlterProducer<OraTablespace>(elements) {
    override fun produceRename(): Unit = alterRename(this, "tablespace")
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  /**
   * Keys, foreign keys and checks share the constraint rename helper. None of them supports
   * comment changes.
   */
  private inner class OraAlterForeignKey(elements: ElementAlteration<out OraForeignKey>) : AlterForeignKey<OraForeignKey>(elements) {
    override fun hasRename(): Boolean = true
    override fun produceRename(): Unit = alterRenameConstraint(this)
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  private inner class OraAlterKey(elements: ElementAlteration<out OraKey>) : AlterKey<OraKey>(elements) {
    override fun hasRename(): Boolean = true
    override fun produceRename(): Unit = alterRenameConstraint(this)
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  private inner class OraAlterCheck(elements: ElementAlteration<out OraCheck>) : AlterCheck<OraCheck>(elements) {
    override fun hasRename(): Boolean = true
    override fun produceRename(): Unit = alterRenameConstraint(this)
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  private inner class OraAlterSynonym(elements: ElementAlteration<out OraSynonym>) : AlterSynonym<OraSynonym>(elements) {
    /**
     * Public synonyms report no rename and private ones do. For example, a private synonym gets
     * "rename <old> to <new>".
     */
    override fun hasRename(): Boolean = !element.isPublicSynonym
    override fun produceRename(): Unit = simpleRename(this)
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }

  /**
   * Schemas report both rename and comment changes as unsupported.
   */
  private inner class OraAlterSchema(elements: ElementAlteration<out OraSchema>) : AlterSchema<OraSchema>(elements) {
    override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED
    override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
  }
}
