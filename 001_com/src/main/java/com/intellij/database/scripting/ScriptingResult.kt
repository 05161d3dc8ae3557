/*
 * Holds a generated script and gives its text as one string.
 */
package com.intellij.database.scripting

class ScriptingResult(val script: CompositeText) {
  /**
   * Converted anew on every read, since this is a getter.
   */
  val scriptText: String get() = script.text.toString()
}
