/*
 * Configures script generation for Redshift. Each column-like element is created by
 * RsCreateLikeColumn, and every other element by the base ScriptGeneratorHelper's producer.
 */
package com.intellij.database.dialects.redshift.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.redshift.generator.producers.RsCreateLikeColumn
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn

/** Redshift script generator helper: columns are created with their encoding and distribution key. */
object RedshiftScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.REDSHIFT) {
  /**
   * The type check is the only branch: any element that is a BasicLikeColumn takes it before super
   * is consulted.
   */
  override fun createProducer(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is BasicLikeColumn -> RsCreateLikeColumn(context, element)
    else -> super.createProducer(context, element)
  }
}
