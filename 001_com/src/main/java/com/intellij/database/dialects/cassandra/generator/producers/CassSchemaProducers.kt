/*
 * Appends a with clause to the current statement, one option per indented line joined by and; an
 * empty list writes nothing.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext

/**
 * The JVM name keeps this wrapper from clashing with the extension below, which compiles to the
 * same static signature.
 */
@JvmName("outputOptionsOf")
internal fun outputOptions(coding: ScriptingContext.NewCodingAdapter, options: ArrayList<String>) = coding.outputOptions(options)

internal fun ScriptingContext.NewCodingAdapter.outputOptions(options: ArrayList<String>) {
  if (!options.isEmpty()) {
    val onNewLine = this.onNewLine
    val len = this.builder.length

    newLine(); indent()

    var first = true

    +"with"

    // Options x and y give with x, then a new line with and y.
    for (it in options) {
      if (!first) {
        newLine()
        +"and"
      }
      else {
        first = false
      }
      +it
    }

    unindent()

    // nothing was written: restore the previous line state
    if (len == this.builder.length) {
      this.onNewLine = onNewLine
    }
  }
}
