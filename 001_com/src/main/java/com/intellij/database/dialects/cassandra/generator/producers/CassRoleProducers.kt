/*
 * Runs a builder block against a fresh CassPropertiesAppender wrapping this coding adapter.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext

fun ScriptingContext.NewCodingAdapter.cassProperties(block: CassPropertiesAppender.() -> Unit) {
  block(CassPropertiesAppender(this))
}
