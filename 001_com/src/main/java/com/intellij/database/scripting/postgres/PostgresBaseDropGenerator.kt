/*
 * Builds DROP scripts for the Postgres family of database models by mapping each model element to
 * a drop producer. createDropProducer picks the producer by element type, and any other element
 * goes to the base generator. Most producers run the base class's ready-made drop action
 * unchanged. Constraints and routines build their own statements, and both add "if exists" only
 * when the task's RDBMS is PostgreSQL itself.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.postgresbase.PostgresBaseArgument
import com.intellij.database.model.postgresbase.PostgresBaseConstraint
import com.intellij.database.model.postgresbase.PostgresBaseDatabase
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.model.postgresbase.PostgresBaseSchema
import com.intellij.database.model.postgresbase.PostgresBaseTable
import com.intellij.database.model.postgresbase.PostgresBaseTableColumn
import com.intellij.database.model.postgresbase.PostgresBaseView
import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.getRdbms
import org.jetbrains.dekaf.Postgres

open class PostgresBaseDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task) {

  /**
   * Kotlin's when takes the first branch that matches, so an element that passes more than one of
   * these checks gets the producer of the earlier branch.
   */
  override fun createDropProducer(element: BasicElement): DropProducer<*> = when (element) {
    is PostgresBaseConstraint -> PostgresBaseDropConstraint(element)
    is PostgresBaseTableColumn -> PostgresBaseDropTableColumn(element)
    is PostgresBaseRoutine -> PostgresBaseDropRoutine(element)
    is PostgresBaseView -> PostgresBaseDropView(element)
    is PostgresBaseTable -> PostgresBaseDropTable(element)
    is PostgresBaseDatabase -> PostgresBaseDropDatabase(element)
    is PostgresBaseSchema -> PostgresBaseDropSchema(element)
    else -> super.createDropProducer(element)
  }

  private inner class PostgresBaseDropTableColumn(element: PostgresBaseTableColumn) : DropTableColumn<PostgresBaseTableColumn>(element) {
    /**
     * The inner call returns the inherited drop action, and the second pair of parentheses runs it
     * inside the coding block.
     */
    override fun produceDrop() = coding { dropTableColumnAction()() }
  }

  private inner class PostgresBaseDropTable(element: PostgresBaseTable) : DropTable<PostgresBaseTable>(element) {
    override fun produceDrop() = coding { dropTableAction()() }
  }

  private inner class PostgresBaseDropView(element: PostgresBaseView) : DropView<PostgresBaseView>(element) {
    override fun produceDrop() = coding { dropViewAction()() }
  }

  private inner class PostgresBaseDropDatabase(element: PostgresBaseDatabase) : DropDatabase<PostgresBaseDatabase>(element) {
    override fun produceDrop() = coding { dropDatabaseAction()() }
  }

  private inner class PostgresBaseDropSchema(element: PostgresBaseSchema) : DropSchema<PostgresBaseSchema>(element) {
    override fun produceDrop() = coding { dropSchemaAction()() }
  }

  private inner class PostgresBaseDropConstraint(element: PostgresBaseConstraint) : DropConstraint<PostgresBaseConstraint>(element) {
    /**
     * Assembles the ALTER TABLE prefix, then "drop constraint", the optional "if exists", the
     * scripted constraint name and the restrict/cascade suffix.
     */
    override fun produceDrop() = newCoding {
      alterTable() + "drop constraint" + pgIfExists() + nameAction(nameScr()) + restrictCascade()
    }
  }

  private inner class PostgresBaseDropRoutine(element: PostgresBaseRoutine) : DropRoutine<PostgresBaseRoutine>(element) {
    override fun produceDrop() = coding {
      // the signature lists only the arguments that are not return values
      val args = element.arguments.jbi().filter { !it.direction.isReturnOrResult }
      // For example, a routine with one input argument of type integer plus a return value scripts
      // as "drop function <qualified name>(integer)", followed by "if exists" and the
      // restrict/cascade part when they apply.
      builder.phrase("drop function", pgIfExists(), fqName() + '(' + args.joinToString { it.argDesc() } + ')', restrictCascade())
    }
  }

  /**
   * Describes one argument for the signature as its scripted data type, prefixed by the direction
   * string and a space when dirStr is not null.
   */
  private fun PostgresBaseArgument.argDesc(): String {
    val t = script(dataType)
    val m = dirStr
    return if (m != null) "$m $t" else t
  }

  // "if exists" is emitted only when the target is PostgreSQL itself
  private fun pgIfExists() = if (isPg) ifExists() else null

  /**
   * Recomputed from the task on every access, so an RDBMS other than PostgreSQL gets no "if
   * exists" clause.
   */
  private val isPg: Boolean
    get() = getRdbms(task) == Postgres.RDBMS

}
