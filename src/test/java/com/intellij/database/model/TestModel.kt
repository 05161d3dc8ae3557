/*
 * Builds a small in-memory tree of model elements for tests. Each El adds itself to its parent's
 * child list when it is constructed, so the order of construction fixes the order of children.
 * getModel walks up the parents to a Root, which returns its testModel field. Constructing a
 * TestModel around a Root sets that field, so until then every element in the tree reports a null
 * model.
 */
package com.intellij.database.model

import com.intellij.database.Dbms
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicSchema
import org.jetbrains.dekaf.Rdbms
import org.jetbrains.dekaf.util.Version

/** A small model for tests: elements with a kind, a name and a parent that lists them as children. */
internal open class El(private val kind: ObjectKind, private val name: String, private val parent: El?) : BasicElement {
  val kids = ArrayList<El>()
  /**
   * Appending in init keeps kids in construction order. The Root has no parent, so it is never
   * listed as anyone's child.
   */
  init { parent?.kids?.add(this) }
  override fun getKind() = kind
  override fun getName() = name
  override fun getParent() = parent
  override fun getChildren() = kids
  /**
   * Recurses one parent at a time. Root overrides this, which ends the walk.
   */
  override fun getModel(): TestModel? = parent?.model
  var note: String? = null
  override fun getComment() = note
  /**
   * Prints the kind's code, a space and the name; for the root the name is empty.
   */
  override fun toString() = "${kind.code()} $name"
}

internal class Root : El(ObjectKind.ROOT, "", null), BasicModRoot {
  var testModel: TestModel? = null
  override fun getModel() = testModel
  override fun getServerVersion() = Version.of(15)
}

internal class Db(name: String, parent: El) : El(ObjectKind.DATABASE, name, parent), BasicDatabase
internal class Schema(name: String, parent: El) : El(ObjectKind.SCHEMA, name, parent), BasicSchema

internal class TestModel(private val rdbms: Rdbms, private val root: Root, private val storage: ModelTextStorage? = null,
                         private val dbms: Dbms = Dbms.UNKNOWN) : BasicModModel {
  /**
   * Links the root back to this model. Elements built before this line already share the root, so
   * they see the model as well.
   */
  init { root.testModel = this }
  override fun getDbms() = dbms
  override fun getRoot() = root
  override fun getRdbms() = rdbms
  override fun getTextStorage() = storage
}
