/*
 * Subclasses supply generateRoutine, and generate hands it each routine in the task's element
 * order, wrapped in a producer of the execute type; elements of other kinds are skipped.
 */
package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicRoutine

/** Writes, for each routine of the task, a script that calls it. */
abstract class BaseExecuteGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {
  abstract fun generateRoutine(producer: ElementProducer<BasicRoutine>)

  override fun generate() {
    // A task that is not a single-model task has no element list, so generateRoutine is never
    // called.
    val elements = (task as? ScriptingSingleModelTask)?.elements ?: emptyList()
    for (routine in elements.filterIsInstance<BasicRoutine>()) {
      generateRoutine(ElementProducer(EXECUTE, routine))
    }
  }

  companion object {
    val EXECUTE = OperationType("execute")
  }
}
