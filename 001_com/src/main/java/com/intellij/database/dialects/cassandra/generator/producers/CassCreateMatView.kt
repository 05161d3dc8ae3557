package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.cassandra.model.CassMatView
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.scripting.ScriptingCapabilities

/** A materialized view: the columns it selects from its base table, the rows it keeps and its options. */
class CassCreateMatView(context: ScriptingContext, element: CassMatView) : CreateProducer<CassMatView>(context, element) {
  private var operation: Operation? = null

  /** Options of the view beside those the footer shared with tables writes; Cassandra adds none. */
  val extraTableOptions = ArrayList<String>()

  /** The steps of the view's columns, written as its select list. */
  val nestedOperations: List<Operation> get() = operation?.children ?: emptyList()

  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    val op = super.register(generator, root)
    operation = op
    for (child in element.children) if (child is BasicLikeColumn) generator.prepareElement(child, op)
    return op
  }

  override fun produceCreate() = newCoding(CassCreateMatViewProduceCreate(this))
}
