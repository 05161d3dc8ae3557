package com.intellij.database.scripting.oracle

import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/** Creates Oracle objects: the creates its alter generator falls back on, as the base writes them. */
open class OraCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task)
