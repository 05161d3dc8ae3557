package com.intellij.database.model.serialization

import com.intellij.database.Dbms
import com.intellij.database.model.ModelTextStorage
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import org.jetbrains.dekaf.Rdbms
import org.jetbrains.dekaf.util.Version

/**
 * A model read from its file: elements with a kind, a name, a comment and their children in file
 * order, under one root.
 */
class ImportedModel(private val dbms: Dbms, private val rdbms: Rdbms?, private val textStorage: ModelTextStorage?) : BasicModModel {
  private val root = ImportedRoot(this)

  override fun getDbms() = dbms
  override fun getRoot(): ImportedRoot = root
  override fun getRdbms() = rdbms
  override fun getTextStorage() = textStorage
}

open class ImportedElement(private val model: ImportedModel, private val kind: ObjectKind, private val name: String,
                           private val parent: ImportedElement?) : BasicElement {
  private val children = ArrayList<ImportedElement>()
  internal var note: String? = null

  init {
    parent?.children?.add(this)
  }

  override fun getKind() = kind
  override fun getName() = name
  override fun getParent() = parent
  override fun getDasParent() = parent
  override fun getChildren(): List<ImportedElement> = children
  override fun getModel() = model
  override fun getComment() = note
}

class ImportedRoot(model: ImportedModel) : ImportedElement(model, ObjectKind.ROOT, "", null), BasicModRoot {
  /** The file keeps no server version. */
  override fun getServerVersion(): Version? = null
}
