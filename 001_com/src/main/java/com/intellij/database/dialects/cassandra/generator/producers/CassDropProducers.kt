/*
 * Drop producers for Cassandra elements, each writing one statement in its own coding block.
 * Keyspaces, tables, materialized views and indexes use "drop <kind> [if exists]" with the
 * qualified name. A column goes through an alter of its table, and a trigger names its table after
 * "on".
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.cassandra.model.CassIndex
import com.intellij.database.dialects.cassandra.model.CassMatView
import com.intellij.database.dialects.cassandra.model.CassSchema
import com.intellij.database.dialects.cassandra.model.CassTable
import com.intellij.database.dialects.cassandra.model.CassTableColumn
import com.intellij.database.dialects.cassandra.model.CassTrigger

class CassDropSchema(context: ScriptingContext, element: CassSchema) : DropProducer<CassSchema>(context, element) {
  /**
   * A schema is a keyspace in Cassandra, hence the keyword.
   */
  override fun produceDrop() = newCoding { +"drop keyspace" + ifExists() + fqName() }
}

class CassDropTable(context: ScriptingContext, element: CassTable) : DropProducer<CassTable>(context, element) {
  override fun produceDrop() = newCoding { +"drop table" + ifExists() + fqName() }
}

class CassDropMatView(context: ScriptingContext, element: CassMatView) : DropProducer<CassMatView>(context, element) {
  override fun produceDrop() = newCoding { +"drop materialized view" + ifExists() + fqName() }
}

/** A column is dropped through its table. */
class CassDropTableColumn(context: ScriptingContext, element: CassTableColumn) : DropProducer<CassTableColumn>(context, element) {
  /**
   * The statement opens with alterTable for the column's table, then "drop" and the plain column
   * name, for example alter table ks.t drop c.
   */
  override fun produceDrop() = newCoding { alterTable(element.likeTable, null) + "drop" + nameScr() }
}

/** An index is named in its keyspace, not in its table. */
class CassDropIndex(context: ScriptingContext, element: CassIndex) : DropProducer<CassIndex>(context, element) {
  override fun produceDrop() = newCoding { +"drop index" + ifExists() + fqName() }
}

class CassDropTrigger(context: ScriptingContext, element: CassTrigger) : DropProducer<CassTrigger>(context, element) {
  /**
   * The trigger's own name is unqualified, and the table follows in the form currentScopeName
   * gives it. With no table, the ?. call passes null as the last part.
   */
  override fun produceDrop() = newCoding { +"drop trigger" + ifExists() + nameScr() + "on" + element.likeTable?.currentScopeName() }
}
