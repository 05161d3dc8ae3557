package com.intellij.database.model.serialization

import com.thoughtworks.xstream.io.HierarchicalStreamReader
import com.thoughtworks.xstream.io.ReaderWrapper

/**
 * Gives an empty name where a node has none, as the writer leaves out attributes without a value.
 */
class FixHierarchicalStreamReader(reader: HierarchicalStreamReader) : ReaderWrapper(reader) {
  override fun getAttribute(name: String): String? =
    super.getAttribute(name) ?: if (name == ModelExporter.NAME_ATTR) "" else null
}
