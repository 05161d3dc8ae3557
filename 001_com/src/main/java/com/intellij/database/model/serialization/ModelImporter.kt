package com.intellij.database.model.serialization

import com.intellij.database.Dbms
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ModelTextStorage
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.serialization.ModelMem
import com.intellij.database.serialization.MutableNameAndValue
import com.thoughtworks.xstream.io.HierarchicalStreamReader
import org.jetbrains.dekaf.Rdbms

/**
 * Reads what ModelExporter wrote: first into a ModelMem (the nodes as they stand in the file), then
 * into a model whose elements keep their kind, name, comment and order. The data source's name, when
 * known, is told in the errors.
 */
class ModelImporter(val modelFactory: ModelFactory, private val dataSourceName: String? = null) {
  /** The reader stands on the "database-model" node and is left there. */
  @Throws(ImportException::class)
  fun deserializeModel(reader: HierarchicalStreamReader): ModelMem {
    if (reader.nodeName != ModelExporter.MODEL_NODE) throw ImportException("Not a database model: ${reader.nodeName}${source()}")
    val mem = ModelMem(reader.getAttribute(ModelExporter.RDBMS_ATTR)?.let { Rdbms.of(it) })
    readChildren(reader, mem, null)
    return mem
  }

  private fun readChildren(reader: HierarchicalStreamReader, mem: ModelMem, parent: ModelMem.Node?) {
    while (reader.hasMoreChildren()) {
      reader.moveDown()
      val node = ModelMem.Node(reader.nodeName, reader.getAttribute(ModelExporter.NAME_ATTR), parent)
      for (i in 0 until reader.attributeCount) {
        val name = reader.getAttributeName(i)
        if (name != ModelExporter.NAME_ATTR) node.properties.add(MutableNameAndValue(name, reader.getAttribute(i)))
      }
      mem.nodes.add(node)
      readChildren(reader, mem, node)
      reader.moveUp()
    }
  }

  /** Builds the model of the nodes: the first "root" node is its root, its kind of database is the root's. */
  @Throws(ImportException::class)
  fun importModel(mem: ModelMem): BasicModModel {
    val rootKind = ModelExporter.kindNode(ObjectKind.ROOT)
    val dbms = mem.nodes.firstOrNull { it.kind == rootKind }?.properties?.firstOrNull { it.name == ModelExporter.DBMS_ATTR }?.value
    val model = ImportedModel(Dbms.fromString(dbms), mem.rdbms, modelFactory.textStorage as? ModelTextStorage)
    val elements = HashMap<ModelMem.Node, ImportedElement>()
    for (node in mem.nodes) {
      val kind = ObjectKind.entries.firstOrNull { ModelExporter.kindNode(it) == node.kind }
                 ?: throw ImportException("Unknown kind of element: ${node.kind}${source()}")
      val parent = node.parent?.let { elements[it] }
      val element = when {
        parent != null -> ImportedElement(model, kind, node.name ?: "", parent)
        kind == ObjectKind.ROOT -> model.root
        else -> throw ImportException("An element outside the root: ${node.kind}${source()}")
      }
      element.note = node.properties.firstOrNull { it.name == ModelExporter.COMMENT_ATTR }?.value
      elements[node] = element
    }
    return model
  }

  private fun source() = if (dataSourceName == null) "" else " (data source $dataSourceName)"
}
