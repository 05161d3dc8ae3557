package com.intellij.database.scripting

import com.intellij.database.scripting.mssql.MsCreatingGenerator
import com.intellij.database.scripting.postgres.PostgresBaseDropGenerator
import com.intellij.database.scripting.postgres.PostgresBaseExecuteGenerator
import com.intellij.database.util.Case
import org.jetbrains.dekaf.Mssql
import org.jetbrains.dekaf.Mysql
import org.jetbrains.dekaf.Oracle
import org.jetbrains.dekaf.Postgres
import org.jetbrains.dekaf.Rdbms
import org.jetbrains.dekaf.Redshift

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
      ScriptCategory.CREATE_DEFINITION -> if (rdbms == Mssql.RDBMS) MsCreatingGenerator(context, task) else BaseCreatingGenerator(context, task)
      ScriptCategory.DROP -> if (rdbms == Postgres.RDBMS || rdbms == Redshift.RDBMS) PostgresBaseDropGenerator(context, task) else BaseDropGenerator(context, task)
      ScriptCategory.NATIVE_DEFINITION -> BaseNativeDefinitionsGenerator(context, task)
      ScriptCategory.EXECUTE -> if (rdbms == Postgres.RDBMS || rdbms == Redshift.RDBMS) PostgresBaseExecuteGenerator(context, task) else null
    } ?: throw UnsupportedOperationException("No ${task.category} script for ${rdbms ?: "an unknown database"}")
    return generator.makeScript()
  }

  private fun naming(): ScriptingNaming = when (rdbms) {
    Postgres.RDBMS, Redshift.RDBMS -> ScriptingNaming(Case.LOWER)
    Oracle.RDBMS -> ScriptingNaming(Case.UPPER)
    Mysql.RDBMS -> ScriptingNaming(Case.EXACT, "`", "`")
    Mssql.RDBMS -> ScriptingNaming(Case.EXACT, "[", "]")
    else -> ScriptingNaming(Case.EXACT)
  }
}
