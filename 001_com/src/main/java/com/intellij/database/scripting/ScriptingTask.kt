package com.intellij.database.scripting

import com.intellij.database.model.ElementDelta
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicNamespace
import org.jetbrains.dekaf.util.Version

/** What to script: a category of script, with the server version and options it is made for. */
open class ScriptingTask(val category: ScriptCategory, val version: Version?, val options: ScriptingOptions)

/** A script over elements of one model. */
open class ScriptingSingleModelTask(
  val model: BasicModel,
  category: ScriptCategory,
  val elements: List<BasicElement>,
  version: Version?,
  options: ScriptingOptions,
) : ScriptingTask(category, version, options) {
  /** The namespace the script is run in. */
  var currentNamespace: BasicNamespace? = null
}

/**
 * A script of the definitions the database itself gives for elements; the retriever asks it for
 * the statements of each element.
 */
class ScriptingNativeDefinitionTask(
  model: BasicModel,
  elements: List<BasicElement>,
  version: Version?,
  options: ScriptingOptions,
  val nativeDefinitionsRetriever: ((List<BasicElement>) -> Map<BasicElement, Array<String>>)?,
) : ScriptingSingleModelTask(model, ScriptCategory.NATIVE_DEFINITION, elements, version, options)

/**
 * A script that turns the source model's elements into the target model's: each delta of the
 * correspondence alters, drops or creates one element.
 */
class ScriptingAlterTask(
  val sourceModel: BasicModel,
  val targetModel: BasicModel,
  val correspondence: List<ElementDelta<*>>,
  version: Version?,
  options: ScriptingOptions,
) : ScriptingTask(ScriptCategory.ALTER, version, options) {
  /** The task that drops the removed elements of the source model, or creates the new ones of the target model. */
  fun subtask(category: ScriptCategory): ScriptingSingleModelTask =
    if (category == ScriptCategory.DROP) ScriptingSingleModelTask(sourceModel, category, correspondence.filter { it.targetElement == null }.mapNotNull { it.sourceElement }, version, options)
    else ScriptingSingleModelTask(targetModel, category, correspondence.filter { it.sourceElement == null }.mapNotNull { it.targetElement }, version, options)
}

enum class ScriptCategory {
  CREATE_DEFINITION, DROP, EXECUTE, NATIVE_DEFINITION, ALTER
}

/** Collects the deltas and options of an alter task; the version is the source model's server's. */
class ScriptingAlterTaskBuilder(val sourceModel: BasicModel, val targetModel: BasicModel) {
  val correspondence: MutableList<ElementDelta<*>> = ArrayList()
  val options = ScriptingOptions()

  fun build() = ScriptingAlterTask(sourceModel, targetModel, correspondence.toList(), sourceModel.root?.serverVersion, options)
}

/** Collects the elements and options of a single-model task; the version is the model's server's. */
class ScriptingSingleModelTaskBuilder(val model: BasicModel, val category: ScriptCategory) {
  val elements: MutableList<BasicElement> = ArrayList()
  val options = ScriptingOptions()
  var nativeDefinitionsRetriever: ((List<BasicElement>) -> Map<BasicElement, Array<String>>)? = null
  /** The namespace the script is run in. */
  var currentNamespace: BasicNamespace? = null

  fun build(): ScriptingSingleModelTask {
    val version = model.root?.serverVersion
    return (if (category == ScriptCategory.NATIVE_DEFINITION) ScriptingNativeDefinitionTask(model, elements.toList(), version, options, nativeDefinitionsRetriever)
    else ScriptingSingleModelTask(model, category, elements.toList(), version, options)).also { it.currentNamespace = currentNamespace }
  }
}
