@file:JvmName("ModelSerializerKt")

package com.intellij.database.model.serialization

import com.intellij.database.model.DasModel
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModel
import com.thoughtworks.xstream.io.HierarchicalStreamReader
import com.thoughtworks.xstream.io.HierarchicalStreamWriter

fun serialize(model: DasModel, writer: HierarchicalStreamWriter) = serialize(model, writer, ModelExporter())

@Throws(ImportException::class)
fun deserialize(reader: HierarchicalStreamReader, modelFactory: ModelFactory): BasicModModel = deserialize(reader, ModelImporter(modelFactory))

/**
 * Only BasicModel can be exported. Any other DasModel throws IllegalArgumentException naming its
 * class.
 */
internal fun serialize(model: DasModel, writer: HierarchicalStreamWriter, exporter: ModelExporter) {
  if (model is BasicModel) {
    exporter.saveModel(model, FixHierarchicalStreamWriter(writer))
    return
  }
  throw IllegalArgumentException("Unknown how to export model class " + model.javaClass.simpleName)
}

/**
 * Runs in two steps: the stream is read into a ModelMem, and then that ModelMem is imported into a
 * model. The reader is wrapped before reading.
 */
internal fun deserialize(reader: HierarchicalStreamReader, importer: ModelImporter): BasicModModel {
  val mem: ModelMem = importer.deserializeModel(FixHierarchicalStreamReader(reader))
  val modelMem = mem
  return importer.importModel(modelMem)
}
