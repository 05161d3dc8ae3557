package com.intellij.database.model.serialization

import com.thoughtworks.xstream.io.HierarchicalStreamWriter
import com.thoughtworks.xstream.io.WriterWrapper

/**
 * Skips attributes without a value, which the stream writers cannot write, so an element without
 * a comment is written without the attribute.
 */
class FixHierarchicalStreamWriter(writer: HierarchicalStreamWriter) : WriterWrapper(writer) {
  override fun addAttribute(name: String, value: String?) {
    if (value != null) super.addAttribute(name, value)
  }
}
