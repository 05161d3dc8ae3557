/*
 * Picks the script generator for a model's database kind and runs a scripting task through it.
 * ScriptGenerators matches the model's dbms against a fixed list of dialect helpers, falling back
 * to a generic helper for that dbms. ScriptGenerator then builds one shared context from the
 * helper, task and naming service, lets the helper's producers write into the context's builder
 * according to the task category, and returns what was built.
 */
package com.intellij.database.script.generator

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.cassandra.generator.CassandraScriptGeneratorHelper
import com.intellij.database.dialects.hive.generator.HiveScriptGeneratorHelper
import com.intellij.database.dialects.oracle.generator.OracleScriptGeneratorHelper
import com.intellij.database.dialects.postgres.generator.PostgresScriptGeneratorHelper
import com.intellij.database.dialects.redshift.generator.RedshiftScriptGeneratorHelper
import com.intellij.database.dialects.sybase.generator.SybaseScriptGeneratorHelper
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.scripting.ScriptCategory
import com.intellij.database.scripting.ScriptingAlterTask
import com.intellij.database.scripting.ScriptingResult
import com.intellij.database.scripting.ScriptingSingleModelTask
import com.intellij.database.scripting.ScriptingTask

/** Hands out the script generator of a model's database kind, made of the kind's producers. */
object ScriptGenerators {
  private val helpers = listOf(OracleScriptGeneratorHelper, PostgresScriptGeneratorHelper, RedshiftScriptGeneratorHelper, SybaseScriptGeneratorHelper,
    CassandraScriptGeneratorHelper, HiveScriptGeneratorHelper)

  /**
   * The first helper whose dbms equals the model's wins; a kind missing from the list gets a plain
   * ScriptGeneratorHelper built for it.
   */
  fun byModel(model: BasicModel): ScriptGenerator = ScriptGenerator(helpers.firstOrNull { it.dbms == model.dbms } ?: ScriptGeneratorHelper(model.dbms))
}

/**
 * Makes a script through the producers its helper chooses: the creates of elements (each with
 * what is written inside it), their drops, or the alterations of a correspondence.
 */
class ScriptGenerator(val helper: ScriptGeneratorHelper) {
  fun makeScript(task: ScriptingTask): ScriptingResult {
    // Only single-model tasks supply a model; for other tasks the naming service is asked with
    // null, and the element list below is empty.
    val naming = helper.getNamingService((task as? ScriptingSingleModelTask)?.model, null)
    val context = ScriptingContext(helper, task, naming)
    val elements = (task as? ScriptingSingleModelTask)?.elements ?: emptyList()
    when (task.category) {
      ScriptCategory.CREATE_DEFINITION -> BaseCreateGenerator(context).generate(elements)
      ScriptCategory.DROP -> for (e in elements) helper.createDropProducer(context, e).produce()
      // The cast assumes an ALTER task is a ScriptingAlterTask; deltas are handled in
      // correspondence order, so drops are not moved ahead of alterations or creates.
      ScriptCategory.ALTER -> for (delta in (task as ScriptingAlterTask).correspondence) {
        when {
          delta is ElementAlteration<*> -> helper.createAlterProducer(context, delta).produce()
          // A delta that is no alteration but has a source is an element only the source has, so
          // it is dropped; otherwise only the target exists and is created, and listOfNotNull
          // writes nothing if that is null too.
          delta.sourceElement != null -> helper.createDropProducer(context, delta.sourceElement!!).produce()
          else -> BaseCreateGenerator(context).generate(listOfNotNull(delta.targetElement))
        }
      }
      else -> throw UnsupportedOperationException("No ${task.category} script of producers for ${helper.dbms}")
    }
    return ScriptingResult(context.builder.build())
  }
}
