package com.intellij.database.scripting.sybase

import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/** Creates Sybase objects: the creates its alter generator falls back on, as the base writes them. */
open class SybaseCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task)
