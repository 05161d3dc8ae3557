package com.intellij.database.serialization

import org.jetbrains.dekaf.Rdbms

/**
 * A stored model as read from its file, before any element is built: the database kind, the format
 * version (null for a file older than versions) and the nodes in file order, each with its kind,
 * name, parent and properties.
 */
class ModelMem(val rdbms: Rdbms?) {
  var version: String? = null
  val nodes: MutableList<Node> = ArrayList()

  class Node(val kind: String, val name: String?, val parent: Node?) {
    val properties: MutableList<MutableNameAndValue> = ArrayList()
  }
}

data class MutableNameAndValue(var name: String, var value: String)
