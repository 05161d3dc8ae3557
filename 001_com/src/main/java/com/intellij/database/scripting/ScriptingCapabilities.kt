package com.intellij.database.scripting

import org.jetbrains.dekaf.util.Version

object ScriptingCapabilities {
  /** A capability that holds from a server version on; with no known version, it holds when it ever does. */
  class VersionedCapability<out T>(private val value: T, private val otherwise: T, private val since: Version? = null) {
    operator fun get(version: Version?): T = if (since == null || version == null || version >= since) value else otherwise

    /** The capability with no regard to the version. */
    val v: T get() = value
  }

  /** What the scripts of a database kind can do with an element. */
  class ElementCapabilities(val rename: VersionedCapability<Boolean>)
}

val SUPPORTED = ScriptingCapabilities.VersionedCapability(true, false)
val UNSUPPORTED = ScriptingCapabilities.VersionedCapability(false, false)

/** The database kind the task's model is of, or null for a task over no single model. */
fun getRdbms(task: ScriptingTask) = (task as? ScriptingSingleModelTask)?.model?.rdbms
