/*
 * Routes the creation of drop producers for the Oracle dialect. Data files and materialized view
 * logs get their own Oracle producers, and every other element falls through to the base
 * ScriptGeneratorHelper.
 */
package com.intellij.database.dialects.oracle.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.oracle.generator.producers.OraDropDataFile
import com.intellij.database.dialects.oracle.generator.producers.OraDropMatLog
import com.intellij.database.dialects.oracle.model.OraDataFile
import com.intellij.database.dialects.oracle.model.OraMatLog
import com.intellij.database.model.basic.BasicElement

/** Oracle script generator helper: data files and materialized view logs are dropped the Oracle way. */
object OracleScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.ORACLE) {
  /**
   * The when checks run in order, and an element matching neither OraDataFile nor OraMatLog is
   * handled by super. A new special case belongs as a branch before else.
   */
  override fun createDropProducer(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is OraDataFile -> OraDropDataFile(context, element)
    is OraMatLog -> OraDropMatLog(context, element)
    else -> super.createDropProducer(context, element)
  }
}
