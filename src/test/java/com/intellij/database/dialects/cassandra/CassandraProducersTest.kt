package com.intellij.database.dialects.cassandra

import com.intellij.database.Dbms
import com.intellij.database.dialects.cassandra.model.CassIndex
import com.intellij.database.dialects.cassandra.model.CassKey
import com.intellij.database.dialects.cassandra.model.CassRole
import com.intellij.database.dialects.cassandra.model.CassSchema
import com.intellij.database.dialects.cassandra.model.CassTable
import com.intellij.database.dialects.cassandra.model.CassTableColumn
import com.intellij.database.model.DataType
import com.intellij.database.model.El
import com.intellij.database.model.ElementDelta
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.TestModel
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.properties.CassKeyColumn
import com.intellij.database.model.properties.CassKeyColumn.Companion.ClusteringOrder
import com.intellij.database.script.generator.ScriptGenerators
import com.intellij.database.scripting.ScriptCategory
import com.intellij.database.scripting.ScriptingAlterTaskBuilder
import com.intellij.database.scripting.ScriptingOptionStatic
import com.intellij.database.scripting.ScriptingSingleModelTaskBuilder
import org.jetbrains.dekaf.Rdbms
import org.jetbrains.dekaf.util.Version
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

private val CASSANDRA = Rdbms.of("Cassandra")

private class Keyspace(name: String, parent: El) : El(ObjectKind.SCHEMA, name, parent), CassSchema {
  override fun getReplication() = "{'class': 'SimpleStrategy', 'replication_factor': 1}"
  override fun isDurableWrites() = false
}
private class Table(name: String, parent: El, private val ttl: Int = 0) : El(ObjectKind.TABLE, name, parent), CassTable {
  override fun getSchema() = parent as CassSchema
  override fun getDefaultTimeToLive() = ttl
}
private class Column(name: String, table: El, private val type: String) : El(ObjectKind.COLUMN, name, table), CassTableColumn {
  override fun getDataType() = DataType(type, type, false)
  override fun getPosition() = (parent!!.kids.indexOf(this) + 1).toShort()
}
private class Key(table: El, private val columns: List<CassKeyColumn>) : El(ObjectKind.KEY, "pk", table), CassKey {
  override fun getColumns() = columns
  override fun getColNames() = columns.filter { it.clusteringOrder == null }.map { it.name }
  override fun getClusterColNames() = columns.filter { it.clusteringOrder != null }.map { it.name }
  override fun getLikeTable() = parent as Table
}
private class Index(private val name: String, private val table: CassTable, private val cols: List<String>,
                    private val className: String? = null) : CassIndex {
  override fun getName() = name
  override fun getTable() = table
  override fun getLikeTable() = table
  override fun getColNames() = cols
  override fun isUnique() = false
  override fun getJavaClassName() = className
}
private class Role(private val name: String, private val parent: BasicElement) : CassRole {
  override fun getKind() = ObjectKind.ROLE
  override fun getName() = name
  override fun getParent() = parent
  override fun isSuperRole() = true
  override fun isCanLogin() = true
}

/** A root of a server before roles came (2.1). */
private class OldRoot : BasicModRoot {
  override fun getKind() = ObjectKind.ROOT
  private val oldModel = object : BasicModModel {
    override fun getDbms() = Dbms.CASSANDRA
    override fun getRoot() = this@OldRoot
    override fun getRdbms() = CASSANDRA
  }
  override fun getModel() = oldModel
  override fun getServerVersion() = Version.of(2, 1)
}

class CassandraProducersTest {
  private val root = Root()
  private val ks = Keyspace("ks", root)

  private fun script(category: ScriptCategory, vararg elements: BasicElement, ifExists: Boolean = true): String {
    val task = ScriptingSingleModelTaskBuilder(TestModel(CASSANDRA, root, dbms = Dbms.CASSANDRA), category)
    task.elements.addAll(elements)
    task.options[ScriptingOptionStatic.IF_EXISTS] = ifExists
    return ScriptGenerators.byModel(task.model).makeScript(task.build()).scriptText
  }

  @Test
  fun createKeyspaceAndTableWithKeyOptionsAndIndexes() {
    val t = Table("Events", ks, ttl = 3600)
    t.note = "it's"
    Column("day", t, "date")
    Column("at", t, "timestamp")
    Column("tags", t, "map<text, text>")
    Key(t, listOf(CassKeyColumn("day", null), CassKeyColumn("at", ClusteringOrder.DESC)))
    val byTag = Index("by_tag", t, listOf("tags"))
    val custom = Index("sai", t, listOf("at"), "StorageAttachedIndex")
    assertEquals("""
      create keyspace if not exists ks
        with replication = {'class': 'SimpleStrategy', 'replication_factor': 1}
        and durable_writes = false;
      create table if not exists ks."Events"
      (
        day date,
        at timestamp,
        tags map<text, text>,
        primary key (day, at)
      )
      with comment = 'it''s'
         and clustering order by (at desc)
         and default_time_to_live = 3600;
      create index if not exists ks.by_tag on ks."Events" (tags);
      create custom index if not exists ks.sai on ks."Events" (at) using 'StorageAttachedIndex';
      
    """.trimIndent(), script(ScriptCategory.CREATE_DEFINITION, ks, t, byTag, custom))
  }

  @Test
  fun dropsAndAlterations() {
    val t = Table("t", ks)
    val c = Column("c", t, "int")
    assertEquals("alter table ks.t drop c;\ndrop index ks.i;\ndrop table ks.t;\ndrop keyspace ks;\ndrop role r;\n",
                 script(ScriptCategory.DROP, c, Index("i", t, listOf("c")), t, ks, Role("r", root), ifExists = false))
    val model = TestModel(CASSANDRA, root, dbms = Dbms.CASSANDRA)
    val task = ScriptingAlterTaskBuilder(model, model)
    task.correspondence.add(ElementDelta.create(Column("a", t, "int"), Column("b", t, "bigint")))
    task.correspondence.add(ElementDelta.create(t, Table("t", ks).also { it.note = "new" }))
    task.correspondence.add(ElementDelta.create(ks, Keyspace("ks2", root)))
    assertEquals("""
      -- Note that you can only rename clustering columns
      alter table ks.t rename a to b;
      alter table ks.t alter b type bigint;
      alter table ks.t with comment = 'new';
      -- unknown how to rename SCHEMA ks
      
    """.trimIndent(), ScriptGenerators.byModel(model).makeScript(task.build()).scriptText)
  }

  @Test
  fun rolesAreUsersBeforeTwoTwo() {
    assertEquals("create role if not exists admin\nwith superuser = true\nand login = true;\n",
                 script(ScriptCategory.CREATE_DEFINITION, Role("admin", root)))
    val old = OldRoot()
    val task = ScriptingSingleModelTaskBuilder(old.getModel(), ScriptCategory.CREATE_DEFINITION)
    task.elements.add(Role("admin", old))
    assertEquals("create user admin superuser;\n", ScriptGenerators.byModel(old.getModel()).makeScript(task.build()).scriptText)
  }
}
