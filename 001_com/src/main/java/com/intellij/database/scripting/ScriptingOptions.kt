package com.intellij.database.scripting

class ScriptingOption<T>(val name: String, val defaultValue: T) {
  override fun toString(): String = name
}

/** Option values of a task or context; an option not set has its default. */
class ScriptingOptions {
  private val values = HashMap<ScriptingOption<*>, Any?>()

  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(option: ScriptingOption<T>): T = if (values.containsKey(option)) values[option] as T else option.defaultValue

  operator fun <T> set(option: ScriptingOption<T>, value: T) {
    values[option] = value
  }
}

object ScriptingOptionStatic {
  /** A native definitions script also holds the nested elements of the elements asked for. */
  @JvmField val INCLUDE_NESTED_ELEMENTS = ScriptingOption("INCLUDE_NESTED_ELEMENTS", false)

  /** Names the database made up count as the elements' names. */
  /** A drop does nothing for an object that is not there, and a create nothing for one that is. */
  @JvmField val IF_EXISTS = ScriptingOption("IF_EXISTS", false)

  /** Drops take the objects that depend on the dropped one along. */
  @JvmField val CASCADE = ScriptingOption("CASCADE", false)

  @JvmField val CONSIDER_SURROGATE_NAMES = ScriptingOption("CONSIDER_SURROGATE_NAMES", false)
}
