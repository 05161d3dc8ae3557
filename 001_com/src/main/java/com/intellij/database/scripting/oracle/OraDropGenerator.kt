package com.intellij.database.scripting.oracle

import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/** Drops Oracle objects: the drops its alter generator falls back on, as the base writes them. */
open class OraDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task)
