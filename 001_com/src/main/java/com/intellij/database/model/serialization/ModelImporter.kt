package com.intellij.database.model.serialization

import com.intellij.database.Dbms
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.families.ModFamily
import com.intellij.database.serialization.Converter
import com.intellij.database.serialization.ModelMem
import com.intellij.database.serialization.MutableNameAndValue
import com.intellij.database.serialization.converters.Converter_4_10
import com.intellij.database.serialization.converters.Converter_4_12
import com.intellij.database.util.Version
import com.thoughtworks.xstream.io.HierarchicalStreamReader
import org.jetbrains.dekaf.Rdbms

/**
 * Reads what ModelExporter wrote: first into a ModelMem (the nodes as they stand in the file), then
 * into a model of the factory for the file's kind of database, each element made in its parent's
 * family of its kind and given its properties, in file order. A file of an older format is brought
 * up to date by the converters of the later formats. The data source's name, when known, is told in
 * the errors.
 */
class ModelImporter(val modelFactory: ModelFactory, private val dataSourceName: String? = null) {
  /** The reader stands on the "database-model" node and is left there. */
  @Throws(ImportException::class)
  fun deserializeModel(reader: HierarchicalStreamReader): ModelMem {
    if (reader.nodeName != ModelExporter.MODEL_NODE) throw ImportException("Not a database model: ${reader.nodeName}${source()}")
    val mem = ModelMem(reader.getAttribute(ModelExporter.RDBMS_ATTR)?.let { Rdbms.of(it) })
    mem.version = reader.getAttribute(ModelExporter.VERSION_ATTR)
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
    val version = Version.parse(mem.version) ?: Version.ZERO
    val converters = CONVERTERS.filter { it.first > version }.map { it.second() }
    converters.forEach { it.convertMem(mem) }
    val rootKind = ModelExporter.kindNode(ObjectKind.ROOT)
    val dbms = mem.nodes.firstOrNull { it.kind == rootKind }?.properties?.firstOrNull { it.name == ModelExporter.DBMS_ATTR }?.value
    val model = modelFactory.createModel(Dbms.fromString(dbms))
    val elements = HashMap<ModelMem.Node, BasicModElement>()
    for (node in mem.nodes) {
      val kind = ObjectKind.entries.firstOrNull { ModelExporter.kindNode(it) == node.kind }
                 ?: throw ImportException("Unknown kind of element: ${node.kind}${source()}")
      val parent = node.parent?.let { elements[it] }
      val element = when {
        parent != null -> (parent.familyOf(kind) as? ModFamily<*>)?.createNewOne()
                          ?: throw ImportException("No ${node.kind} can be in ${node.parent.kind}${source()}")
        kind == ObjectKind.ROOT -> model.root
        else -> throw ImportException("An element outside the root: ${node.kind}${source()}")
      }
      val properties = LinkedHashMap<String, String>()
      properties[ModelExporter.NAME_PROPERTY] = node.name ?: ""
      for (p in node.properties) {
        if (p.name == ModelExporter.COMMENT_ATTR) properties[ModelExporter.COMMENT_PROPERTY] = p.value
        else if (p.name != ModelExporter.DBMS_ATTR) properties[p.name] = p.value
      }
      element.importProperties(properties)
      elements[node] = element
    }
    converters.forEach { it.convertModel(model) }
    return model
  }

  private fun source() = if (dataSourceName == null) "" else " (data source $dataSourceName)"

  companion object {
    /** Each format version, oldest first, with the converter that brings a file of an earlier format to it. */
    val CONVERTERS: List<Pair<Version, () -> Converter>> = listOf(Version.of(4, 10) to ::Converter_4_10, Version.of(4, 12) to ::Converter_4_12)
  }
}
