package com.intellij.database.serialization

import com.intellij.database.model.basic.BasicModModel

/**
 * One step of bringing a stored model up to the current format: first on the raw nodes read from
 * the file, then on the model built from them. Both steps leave everything as it is by default.
 */
interface Converter {
  fun convertMem(modelMem: ModelMem) {}

  fun convertModel(model: BasicModModel) {}
}
