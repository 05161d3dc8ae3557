package com.intellij.database.dialects.cassandra.model.defaults

/**
 * Default values of schema options.
 */
object CassSchemaDefaults {
  /**
   * Keyspaces have durable writes enabled unless explicitly set otherwise.
   */
  const val durableWrites: Boolean = true
}
