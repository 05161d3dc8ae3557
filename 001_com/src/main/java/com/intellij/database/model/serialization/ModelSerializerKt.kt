/*
 * Writes models to and reads models from XStream hierarchical streams. The public entry points
 * create a fresh exporter or importer on each call. The internal overloads wrap the stream in a
 * Fix adapter, then either export the model or deserialize it into a ModelMem before importing
 * that into a BasicModModel.
 */
@file:JvmName("ModelSerializerKt")

package com.intellij.database.model.serialization

import com.intellij.database.model.DasModel
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.serialization.ModelMem
import com.intellij.database.util.TreePattern
import com.thoughtworks.xstream.io.HierarchicalStreamReader
import com.thoughtworks.xstream.io.HierarchicalStreamWriter

/** The scope the model was introspected in; the model holds only what it covers, so it is written whole. */
fun serialize(model: DasModel, writer: HierarchicalStreamWriter, scope: TreePattern? = null) = serialize(model, writer, ModelExporter())

/**
 * dataSourceName defaults to null and is passed unchanged to the ModelImporter.
 */
@Throws(ImportException::class)
fun deserialize(reader: HierarchicalStreamReader, modelFactory: ModelFactory, dataSourceName: String? = null): BasicModModel =
  deserialize(reader, ModelImporter(modelFactory, dataSourceName))

/**
 * Only BasicModel instances are exported. Any other DasModel throws IllegalArgumentException
 * naming its simple class name.
 */
internal fun serialize(model: DasModel, writer: HierarchicalStreamWriter, exporter: ModelExporter) {
  if (model is BasicModel) {
    exporter.saveModel(model, FixHierarchicalStreamWriter(writer))
    return
  }
  throw IllegalArgumentException("Unknown how to export model class " + model.javaClass.simpleName)
}

internal fun deserialize(reader: HierarchicalStreamReader, importer: ModelImporter): BasicModModel {
  // Reading takes two steps: the stream is first read into a ModelMem, and only then is that
  // turned into a BasicModModel.
  val mem: ModelMem = importer.deserializeModel(FixHierarchicalStreamReader(reader))
  return importer.importModel(mem)
}
