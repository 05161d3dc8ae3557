/*
 * Holds one ModelExporter and one ModelImporter, built from modelFactory, so that repeated
 * serialize and deserialize calls reuse them through the package-level functions.
 */
package com.intellij.database.model.serialization

import com.intellij.database.model.DasModel
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.basic.BasicModModel
import com.thoughtworks.xstream.io.HierarchicalStreamReader
import com.thoughtworks.xstream.io.HierarchicalStreamWriter

class ModelSerializer(val modelFactory: ModelFactory) {
  val exporter = ModelExporter()
  val importer = ModelImporter(modelFactory)

  fun serialize(model: DasModel, writer: HierarchicalStreamWriter) = serialize(model, writer, exporter)

  @Throws(ImportException::class)
  fun deserialize(reader: HierarchicalStreamReader): BasicModModel = deserialize(reader, importer)
}
