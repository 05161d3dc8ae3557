package com.intellij.database.model.serialization

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel
import com.thoughtworks.xstream.io.HierarchicalStreamWriter

/**
 * Writes a model as a "database-model" node of the current format version holding its elements from
 * the root down, one node an element: the node is named after the element's kind, the name, the
 * comment and the other properties the element exports are attributes, and the root also tells the
 * model's kind of database.
 */
class ModelExporter {
  fun saveModel(model: BasicModel, writer: HierarchicalStreamWriter) {
    writer.startNode(MODEL_NODE)
    writer.addAttribute(RDBMS_ATTR, model.rdbms?.code)
    writer.addAttribute(VERSION_ATTR, ModelImporter.CONVERTERS.last().first.toString())
    model.root?.let {
      writer.startNode(kindNode(it.kind))
      writer.addAttribute(DBMS_ATTR, model.dbms.name)
      saveContent(it, writer)
    }
    writer.endNode()
  }

  private fun saveElement(element: BasicElement, writer: HierarchicalStreamWriter) {
    writer.startNode(kindNode(element.kind))
    saveContent(element, writer)
  }

  private fun saveContent(element: BasicElement, writer: HierarchicalStreamWriter) {
    writer.addAttribute(NAME_ATTR, element.name)
    writer.addAttribute(COMMENT_ATTR, element.comment)
    element.exportProperties { name, value -> if (name != NAME_PROPERTY && name != COMMENT_PROPERTY) writer.addAttribute(name, value) }
    for (child in element.children) saveElement(child, writer)
    writer.endNode()
  }

  companion object {
    const val MODEL_NODE = "database-model"
    const val DBMS_ATTR = "dbms"
    const val RDBMS_ATTR = "rdbms"
    const val NAME_ATTR = "name"
    const val COMMENT_ATTR = "comment"
    const val VERSION_ATTR = "version"
    const val NAME_PROPERTY = "Name"
    const val COMMENT_PROPERTY = "Comment"

    /** The node of a kind: MAT_VIEW gives "mat-view". */
    fun kindNode(kind: ObjectKind): String = kind.code().replace(' ', '-')
  }
}
