package com.intellij.database.script.generator

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicMajorObject
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.util.TextWithRanges

/** The objects of the schema that stand on their own and get a script: those the server did not make by itself. */
fun getScriptableMajorObjects(schema: BasicSchema): List<BasicElement> =
  schema.children.filter { it is BasicMajorObject && !it.isAutoCreated }

/** A piece of a script; a fixed one is kept as it is by the formatter. */
class Chunk(private val text: CharSequence, private val fixed: Boolean) : TextWithRanges.Chunk {
  override fun getText(): CharSequence = text

  override fun isFixed(): Boolean = fixed
}
