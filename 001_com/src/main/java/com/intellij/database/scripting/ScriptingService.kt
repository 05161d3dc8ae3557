package com.intellij.database.scripting

import com.intellij.database.scripting.mssql.MsCreatingGenerator
import com.intellij.database.scripting.oracle.OraAlterGenerator
import com.intellij.database.scripting.oracle.OraCreatingGenerator
import com.intellij.database.scripting.oracle.OraDropGenerator
import com.intellij.database.scripting.postgres.PostgresBaseAlterGenerator
import com.intellij.database.scripting.postgres.PostgresBaseDropGenerator
import com.intellij.database.scripting.postgres.PostgresCreatingGenerator
import com.intellij.database.scripting.sybase.SybaseAlterGenerator
import com.intellij.database.scripting.sybase.SybaseCreatingGenerator
import com.intellij.database.scripting.sybase.SybaseDropGenerator
import com.intellij.database.scripting.postgres.PostgresBaseExecuteGenerator
import com.intellij.database.util.Case
import com.intellij.database.model.basic.BasicElement
import org.jetbrains.dekaf.Mssql
import org.jetbrains.dekaf.Mysql
import org.jetbrains.dekaf.Oracle
import org.jetbrains.dekaf.Postgres
import org.jetbrains.dekaf.Rdbms
import org.jetbrains.dekaf.Redshift
import org.jetbrains.dekaf.Sybase

/** The application service that hands out the scripting service of a database kind. */
class ScriptingFactory {
  fun getScriptingService(rdbms: Rdbms?): ScriptingService = ScriptingService(rdbms)
}

/**
 * Makes the scripts of one database kind: it picks the generator for the task's category and
 * runs it. A category the kind has no generator for is refused with UnsupportedOperationException.
 */
class ScriptingService(val rdbms: Rdbms?) {
  fun makeScript(task: ScriptingTask): ScriptingResult {
    val context = ScriptingContext(rdbms, task.options, naming())
    val generator = when (task.category) {
      ScriptCategory.CREATE_DEFINITION -> when (rdbms) {
        Mssql.RDBMS -> MsCreatingGenerator(context, task)
        Postgres.RDBMS, Redshift.RDBMS -> PostgresCreatingGenerator(context, task)
        else -> BaseCreatingGenerator(context, task)
      }
      ScriptCategory.DROP -> if (rdbms == Postgres.RDBMS || rdbms == Redshift.RDBMS) PostgresBaseDropGenerator(context, task) else BaseDropGenerator(context, task)
      ScriptCategory.NATIVE_DEFINITION -> BaseNativeDefinitionsGenerator(context, task)
      ScriptCategory.ALTER -> alterGenerator(context, task as ScriptingAlterTask)
      ScriptCategory.EXECUTE -> if (rdbms == Postgres.RDBMS || rdbms == Redshift.RDBMS) PostgresBaseExecuteGenerator(context, task) else null
    } ?: throw UnsupportedOperationException("No ${task.category} script for ${rdbms ?: "an unknown database"}")
    return generator.makeScript()
  }

  /** What scripts of the kind can do with the element: rename it where the kind has an alter generator. */
  fun capabilities(element: BasicElement): ScriptingCapabilities.ElementCapabilities =
    ScriptingCapabilities.ElementCapabilities(if (rdbms in ALTERABLE) SUPPORTED else UNSUPPORTED)

  /** The alter generator of the kind, with the creator and dropper of the elements only one side has. */
  private fun alterGenerator(context: ScriptingContext, task: ScriptingAlterTask): BaseAlterGenerator? {
    val create = task.subtask(ScriptCategory.CREATE_DEFINITION)
    val drop = task.subtask(ScriptCategory.DROP)
    return when (rdbms) {
      Postgres.RDBMS, Redshift.RDBMS ->
        PostgresBaseAlterGenerator(context, task, PostgresCreatingGenerator(context, create), PostgresBaseDropGenerator(context, drop))
      Oracle.RDBMS -> OraAlterGenerator(context, task, OraCreatingGenerator(context, create), OraDropGenerator(context, drop))
      Sybase.RDBMS -> SybaseAlterGenerator(context, task, SybaseCreatingGenerator(context, create), SybaseDropGenerator(context, drop))
      else -> null
    }
  }

  private companion object {
    val ALTERABLE = setOf(Postgres.RDBMS, Redshift.RDBMS, Oracle.RDBMS, Sybase.RDBMS)
  }

  private fun naming(): ScriptingNaming = when (rdbms) {
    Postgres.RDBMS, Redshift.RDBMS -> ScriptingNaming(Case.LOWER)
    Oracle.RDBMS -> ScriptingNaming(Case.UPPER)
    Mysql.RDBMS -> ScriptingNaming(Case.EXACT, "`", "`")
    Mssql.RDBMS -> ScriptingNaming(Case.EXACT, "[", "]")
    else -> ScriptingNaming(Case.EXACT)
  }
}
