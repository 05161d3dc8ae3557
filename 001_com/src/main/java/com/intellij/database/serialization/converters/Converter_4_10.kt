/*
 * Walks every element under the model root breadth-first and, for each source-aware element whose
 * sources already exist in the model's text storage, loads that text and records its length on the
 * element. The in-memory form goes to the default converter handling.
 */
package com.intellij.database.serialization.converters

import com.intellij.database.model.ModelTextStorage
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModSourceAware
import com.intellij.database.model.traverseElementsBreadthFirst
import com.intellij.database.scripting.CompositeText
import com.intellij.database.serialization.Converter
import com.intellij.database.serialization.ModelMem

/**
 * Fills in the source text length of source-aware elements that have stored sources.
 */
class Converter_4_10 : Converter {
  /**
   * Assigned by convertModel before the traversal begins. convertSourceAware reads it, so the
   * private helpers must only run after that assignment.
   */
  lateinit var model: BasicModModel

  override fun convertModel(model: BasicModModel) {
    this.model = model
    model.modify(BasicModRoot::class.java, this::convertTree)
  }

  override fun convertMem(modelMem: ModelMem) {
    super.convertMem(modelMem)
  }

  private fun convertTree(root: BasicModRoot) {
    root.traverseElementsBreadthFirst().filter(BasicModSourceAware::class.java).forEach(::convertSourceAware)
  }

  private fun convertSourceAware(obj: BasicModSourceAware) {
    val storage: ModelTextStorage = model.textStorage
    if (storage.hasExistingSources(obj)) {
      // When load returns null, the element keeps whatever length it already had.
      val text: CompositeText = storage.load(obj) ?: return
      obj.setSourceTextLength(text.length)
    }
  }
}
