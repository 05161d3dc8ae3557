package com.intellij.database.scripting.sybase

import com.intellij.database.scripting.BaseDropGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/** Drops Sybase objects: the drops its alter generator falls back on, as the base writes them. */
open class SybaseDropGenerator(context: ScriptingContext, task: ScriptingTask) : BaseDropGenerator(context, task)
