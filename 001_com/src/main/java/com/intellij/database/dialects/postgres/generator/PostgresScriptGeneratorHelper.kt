/*
 * Configures script generation for PostgreSQL. It lists the object kinds whose create may carry
 * "if not exists", and hands every column-like element to PgCreateLikeColumn. Other elements are
 * left to the base helper.
 */
package com.intellij.database.dialects.postgres.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.postgres.generator.producers.PgCreateLikeColumn
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn

/** PostgreSQL script generator helper: columns are created with their comments and foreign-table options. */
object PostgresScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.POSTGRES) {
  /**
   * The getter builds a new set of these four kinds on each read.
   */
  override val supportsCreateIfNotExists: Set<ObjectKind> get() = setOf(ObjectKind.SCHEMA, ObjectKind.TABLE, ObjectKind.INDEX, ObjectKind.SEQUENCE)

  override fun createProducer(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is BasicLikeColumn -> PgCreateLikeColumn(context, element)
    else -> super.createProducer(context, element)
  }
}
