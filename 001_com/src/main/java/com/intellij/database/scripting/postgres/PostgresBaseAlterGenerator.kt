/*
 * Builds PostgreSQL ALTER and COMMENT ON statements from an alteration between a source and a
 * target version of a model element. createAlterProducer picks a producer by the runtime type of
 * the source element and leaves other kinds to the base generator. Each inner producer overrides
 * only the statements it changes, writing them through newCoding with the shared rename and
 * comment helpers. Renames address the object by its qualified "from" name, while comments use the
 * "to" name and the target's comment text.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.postgresbase.PostgresBaseDatabase
import com.intellij.database.model.postgresbase.PostgresBaseForeignKey
import com.intellij.database.model.postgresbase.PostgresBaseKey
import com.intellij.database.model.postgresbase.PostgresBaseSchema
import com.intellij.database.model.postgresbase.PostgresBaseTable
import com.intellij.database.model.postgresbase.PostgresBaseTableColumn
import com.intellij.database.model.postgresbase.PostgresBaseView
import com.intellij.database.model.postgresbase.PostgresBaseViewColumn
import com.intellij.database.scripting.BaseAlterGenerator
import com.intellij.database.scripting.ScriptingCapabilities
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.UNSUPPORTED

open class PostgresBaseAlterGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
  override val creator: PostgresBaseCreatingGenerator,
  override val dropper: PostgresBaseDropGenerator
) : BaseAlterGenerator(context, task) {

  override fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> {
    // Branches are tested from top to bottom, so an element that matches more than one listed type
    // gets the first matching producer.
    return when (val e = elements.sourceElement) {
      is PostgresBaseDatabase -> PgBaseAlterDatabase(cast(elements, e))
      is PostgresBaseSchema -> PgBaseAlterSchema(cast(elements, e))
      is PostgresBaseView -> PgBaseAlterView(cast(elements, e))
      is PostgresBaseViewColumn -> PgBaseAlterViewColumn(cast(elements, e))
      is PostgresBaseTable -> PgBaseAlterTable(cast(elements, e))
      is PostgresBaseTableColumn -> PgBaseAlterTableColumn(cast(elements, e))
      is PostgresBaseKey -> PgBaseAlterKey(cast(elements, e))
      is PostgresBaseForeignKey -> PgBaseAlterForeignKey(cast(elements, e))
      else -> super.createAlterProducer(elements)
    }
  }

  /**
   * Produces, for example, "alter schema old_name rename to new_name", where the old name is
   * qualified and the new name passes through renameAction.
   */
  protected fun AlterProducer<*>.alterRename(type: String) {
    newCoding {
      +"alter" + type + fqFromName() + "rename to" + renameAction(toNameScr())
    }
  }

  override fun AlterProducer<*>.commentStatement(type: String) {
    newCoding {
      +"comment on" + type + fqToName() + "is" + (to.comment?.getSqlString() ?: "null")
    }
  }

  /**
   * Serves objects that are named relative to a parent, such as constraints, where the statement
   * needs "on" plus the parent's scope name after the element's own quoted name.
   */
  protected fun AlterProducer<out BasicElement>.commentOnInner(type: String, parent: String? = null) {
    newCoding {
      +"comment on" + type + quotedNameAction(toNameScr()) + "on" + parent
      // the scope of the element's parent is required here
      +orError(element.parent?.currentScopeName()) + "is" + (to.comment?.getSqlString() ?: "null")
    }
  }


  private inner class PgBaseAlterDatabase(elements: ElementAlteration<out PostgresBaseDatabase>) : AlterDatabase<PostgresBaseDatabase>(elements) {
    override fun produceRename() {
      alterRename("database")
    }

    override fun produceAlterComment() {
      commentStatement("database")
    }
  }

  private inner class PgBaseAlterSchema(elements: ElementAlteration<out PostgresBaseSchema>) : AlterSchema<PostgresBaseSchema>(elements) {
    override fun produceRename() {
      alterRename("schema")
    }

    override fun produceAlterComment() {
      commentStatement("schema")

    }
  }


  private inner class PgBaseAlterTable(elements: ElementAlteration<out PostgresBaseTable>) : AlterTable<PostgresBaseTable>(elements) {
    override fun produceRename() {
      // getTableTerm supplies the keyword for this table, so the rename and the comment use the
      // same term.
      alterRename(getTableTerm(element))
    }

    override fun produceAlterComment() {
      commentStatement(getTableTerm(element))
    }
  }

  private inner class PgBaseAlterView(elements: ElementAlteration<out PostgresBaseView>) : AlterView<PostgresBaseView>(elements) {
    override fun produceRename() {
      // PostgreSQL also accepts ALTER TABLE ... RENAME TO for views, so the table keyword works
      // here.
      alterRename("table")
    }

    override fun produceAlterComment() {
      commentStatement("view")
    }

    override fun produceAlterQuery() {
      // A changed view query is written as a create-or-replace of the view, not as an ALTER
      // statement.
      produceCreateOrReplace(false)
    }
  }

  private inner class PgBaseAlterViewColumn(elements: ElementAlteration<out PostgresBaseViewColumn>) : AlterProducer<PostgresBaseViewColumn>(elements) {
    /**
     * Renaming a view column is reported as unsupported, so only comment changes come out of this
     * producer.
     */
    override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

    override fun produceAlterComment() {
      commentStatement("column")
    }
  }

  protected open inner class PgBaseAlterKey<T : PostgresBaseKey>(elements: ElementAlteration<out T>) : AlterKey<T>(elements) {
    override fun produceAlterComment() {
      // Constraint comments take the form "comment on constraint <name> on <parent scope> is ...".
      commentOnInner("constraint")
    }
  }

  protected open inner class PgBaseAlterForeignKey<T : PostgresBaseForeignKey>(elements: ElementAlteration<out T>) : AlterForeignKey<T>(elements) {
    override fun produceAlterComment() {
      commentOnInner("constraint")
    }
  }

  private inner class PgBaseAlterTableColumn(elements: ElementAlteration<out PostgresBaseTableColumn>) : AlterTableColumn<PostgresBaseTableColumn>(elements) {
    override fun produceRename() {
      newCoding {
        // Gives "alter table t rename column a to b", with the old and new names each passed
        // through their own name action.
        alterTable() +
        "rename column" +
        fromNameAction(fromNameScr()) +
        "to" +
        toNameAction(toNameScr())
      }
    }

    override fun produceAlterDefault() {
      val def = to.defaultExpression
      newCoding {
        alterColumn()
        // A default expression gives "set default <expr>" after the alter column prefix; a null
        // expression gives "drop default".
        if (def != null) +"set default" + def
        else +"drop default"
      }
    }

    override fun produceAlterNullable() {
      newCoding {
        alterColumn() +
        (if (to.isNotNull) "set" else "drop") + "not null"
      }
    }

    override fun produceAlterComment() {
      commentStatement("column")
    }

    override fun produceAlterType() {
      newCoding {
        // The new type is scripted from the target column's data type.
        alterColumn() + "type" + script(to.dataType)
      }
    }
  }
}
