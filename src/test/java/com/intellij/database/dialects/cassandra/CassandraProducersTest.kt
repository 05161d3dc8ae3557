/*
 * Checks the CQL that the script producers write for hand-built Cassandra keyspaces, tables,
 * columns, keys, indexes, roles, routines, user types, materialized views and triggers. Classes
 * that extend El join the shared root tree. Index, Role, Function, Aggregate and UserType
 * implement their interfaces directly and only point at their table, parent or schema. `script`
 * wraps elements in a single-model task with IF_EXISTS set; the alteration test uses ElementDelta
 * pairs. The last test uses a root reporting server version 2.1 to show that roles are then
 * written as users.
 */
package com.intellij.database.dialects.cassandra

import com.intellij.database.Dbms
import com.intellij.database.dialects.cassandra.model.CassAggregate
import com.intellij.database.dialects.cassandra.model.CassArgument
import com.intellij.database.dialects.cassandra.model.CassFunction
import com.intellij.database.dialects.cassandra.model.CassIndex
import com.intellij.database.dialects.cassandra.model.CassMatView
import com.intellij.database.dialects.cassandra.model.CassObjectType
import com.intellij.database.dialects.cassandra.model.CassObjectTypeAttribute
import com.intellij.database.dialects.cassandra.model.CassTrigger
import com.intellij.database.dialects.cassandra.model.CassKey
import com.intellij.database.dialects.cassandra.model.CassRole
import com.intellij.database.dialects.cassandra.model.CassSchema
import com.intellij.database.dialects.cassandra.model.CassTable
import com.intellij.database.dialects.cassandra.model.CassTableColumn
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.DataType
import com.intellij.database.model.El
import com.intellij.database.model.ElementDelta
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.TestModel
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.families.PositioningNamingFamily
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

/**
 * The Rdbms given to every Cassandra test model in this file.
 */
private val CASSANDRA = Rdbms.of("Cassandra")

/**
 * Replication and durable_writes are fixed values that the expected create keyspace copies
 * verbatim.
 */
private class Keyspace(name: String, parent: El) : El(ObjectKind.SCHEMA, name, parent), CassSchema {
  override fun getKind() = ObjectKind.SCHEMA
  override fun getReplication() = "{'class': 'SimpleStrategy', 'replication_factor': 1}"
  override fun isDurableWrites() = false
}
/**
 * A ttl of 0 adds no time-to-live clause; Events, with 3600, gets "default_time_to_live = 3600".
 */
private class Table(name: String, parent: El, private val ttl: Int = 0) : El(ObjectKind.TABLE, name, parent), CassTable {
  override fun getSchema() = parent as CassSchema
  override fun getDefaultTimeToLive() = ttl
}
/**
 * Position is the 1-based index among all the parent's kids, not only the columns. In Events, day
 * is 1, at 2 and tags 3.
 */
private class Column(name: String, table: El, private val type: String) : El(ObjectKind.COLUMN, name, table), CassTableColumn {
  override fun getKind() = ObjectKind.COLUMN
  override fun getDataType() = DataType(type, type, false)
  override fun getPosition() = (parent!!.kids.indexOf(this) + 1).toShort()
}
/**
 * A key column with a null clustering order counts as a partition column, any other as a
 * clustering column. For (day, null) and (at, DESC) this gives "primary key (day, at)" and
 * "clustering order by (at desc)".
 */
private class Key(table: El, private val columns: List<CassKeyColumn>) : El(ObjectKind.KEY, "pk", table), CassKey {
  override fun getKind() = ObjectKind.KEY
  override fun getColumns() = columns
  override fun getColNames() = columns.filter { it.clusteringOrder == null }.map { it.name }
  override fun getClusterColNames() = columns.filter { it.clusteringOrder != null }.map { it.name }
  override fun getLikeTable() = parent as Table
}
/**
 * Not an El, so it never joins its table's kids. A non-null class name makes the script a custom
 * index with a using clause.
 */
private class Index(private val name: String, private val table: CassTable, private val cols: List<String>,
                    private val className: String? = null) : CassIndex {
  override fun getName() = name
  override fun getTable() = table
  override fun getLikeTable() = table
  override fun getColNames() = cols
  override fun isUnique() = false
  override fun getJavaClassName() = className
}
/**
 * Not an El either; both flags are true, which the expected scripts show as superuser and login.
 */
private class Role(private val name: String, private val parent: BasicElement) : CassRole {
  override fun getKind() = ObjectKind.ROLE
  override fun getName() = name
  override fun getParent() = parent
  override fun isSuperRole() = true
  override fun isCanLogin() = true
}

/**
 * Wraps a list as a positioning naming family; each iterator runs over a fresh mutable copy, so
 * the list itself is never changed.
 */
private fun <E : BasicElement> family(list: List<E>) = object : PositioningNamingFamily<E> {
  override fun getNames() = list.map { it.name }
  override fun iterator() = list.toMutableList().iterator()
}
/**
 * Every argument reports position 0 and no routine, so the order comes from the list alone; an
 * empty name leaves only the type, as in "total(int)".
 */
private class Arg(private val name: String, private val type: String) : CassArgument {
  override fun getName() = name
  override fun getRoutine() = null
  override fun getDataType() = DataType(type, type, false)
  override fun getPosition(): Short = 0
}
/**
 * Always takes (a int, b int) and returns int. The body is quoted with $$ unless it contains $$
 * itself; then it is single-quoted, as "dollars" shows.
 */
private class Function(private val name: String, private val schema: CassSchema, private val body: String) : CassFunction {
  override fun getName() = name
  override fun getSchema() = schema
  override fun getObjectId() = 1L
  override fun getArguments() = family(listOf(Arg("a", "int"), Arg("b", "int")))
  override fun getReturnType() = DataType("int", "int", false)
  override fun getLanguage() = "java"
  override fun getBody() = body
  override fun getReturnArgument() = null
}
private class Aggregate(private val name: String, private val schema: CassSchema) : CassAggregate {
  override fun getName() = name
  override fun getSchema() = schema
  override fun getObjectId() = 2L
  override fun getArguments() = family(listOf(Arg("", "int")))
  override fun getStateFunc() = "plus"
  override fun getStateType() = DataType("int", "int", false)
  override fun getInitCond() = "0"
  override fun getReturnArgument() = null
  override fun getRoutineKind() = DasRoutine.Kind.AGGREGATE
}
private class UserType(private val name: String, private val schema: CassSchema) : CassObjectType {
  override fun getName() = name
  override fun getSchema() = schema
  override fun getObjectId() = 3L
  override fun getAttributes() = family(listOf(Field("street", "text"), Field("zip", "int")))
}
/**
 * Like Arg, position 0 and no owner; the attributes come out in list order.
 */
private class Field(private val name: String, private val type: String) : CassObjectTypeAttribute {
  override fun getName() = name
  override fun getObjectType() = null
  override fun getDataType() = DataType(type, type, false)
  override fun getPosition(): Short = 0
}
/**
 * The select list comes from the view's own column kids. The base table is only a name, written as
 * given after "from", and the where clause is fixed.
 */
private class MatView(name: String, parent: El, private val base: String) : El(ObjectKind.MAT_VIEW, name, parent), CassMatView {
  override fun getSchema() = parent as CassSchema
  override fun getBaseTableName() = base
  override fun getWhereClause() = "at is not null"
}
private class Trigger(name: String, table: El) : El(ObjectKind.TRIGGER, name, table), CassTrigger {
  override fun getLikeTable() = parent as Table
  override fun getClassName() = "org.example.Audit"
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

  /**
   * Builds a new TestModel over the shared root on each call; IF_EXISTS is on unless a test turns
   * it off.
   */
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
  fun createRoutinesTypesViewsAndTriggers() {
    val t = Table("t", ks)
    val v = MatView("by_at", ks, "t")
    Column("at", v, "timestamp")
    Column("day", v, "date")
    // ${'$'} yields a literal $ in the Kotlin raw string, so the expected text holds the real $$
    // quotes.
    assertEquals("""
      create function ks.add(a int, b int)
        returns null on null input
        returns int
        language java
        as ${'$'}${'$'}return a + b;${'$'}${'$'};
      create function ks.dollars(a int, b int)
        returns null on null input
        returns int
        language java
        as 'return "${'$'}${'$'}";';
      create aggregate ks.total(int)
      sfunc plus
      stype int
      initcond 0;
      create type ks.address (
        street text,
        zip int
      );
      create materialized view ks.by_at as select at, day
        from t
        where at is not null;
      create trigger ks.audit
      on ks.t
      using 'org.example.Audit';
      
    """.trimIndent(), script(ScriptCategory.CREATE_DEFINITION, Function("add", ks, "return a + b;"), Function("dollars", ks, "return \"$$\";"),
                             Aggregate("total", ks), UserType("address", ks), v, Trigger("audit", t), ifExists = false))
  }

  @Test
  fun dropsAndAlterations() {
    val t = Table("t", ks)
    val c = Column("c", t, "int")
    // The drops follow the order passed; a column drop becomes alter table drop, while index,
    // table, keyspace and role each get a drop statement.
    assertEquals("alter table ks.t drop c;\ndrop index ks.i;\ndrop table ks.t;\ndrop keyspace ks;\ndrop role r;\n",
                 script(ScriptCategory.DROP, c, Index("i", t, listOf("c")), t, ks, Role("r", root), ifExists = false))
    val model = TestModel(CASSANDRA, root, dbms = Dbms.CASSANDRA)
    val task = ScriptingAlterTaskBuilder(model, model)
    // t's kids are c, a and b in that order, so a is at position 2 and b at 3. The expected script
    // renames a to b, changes its type, and says it can't move a.
    task.correspondence.add(ElementDelta.create(Column("a", t, "int"), Column("b", t, "bigint")))
    // A new table with the same name and a note of "new" yields only an alter table with comment.
    task.correspondence.add(ElementDelta.create(t, Table("t", ks).also { it.note = "new" }))
    // A renamed keyspace yields only a comment line, not a statement.
    task.correspondence.add(ElementDelta.create(ks, Keyspace("ks2", root)))
    assertEquals("""
      -- Note that you can only rename clustering columns
      alter table ks.t rename a to b;
      alter table ks.t alter b type bigint;
      -- unknown how to move COLUMN a
      alter table ks.t with comment = 'new';
      -- unknown how to rename SCHEMA ks
      
    """.trimIndent(), ScriptGenerators.byModel(model).makeScript(task.build()).scriptText)
  }

  @Test
  fun rolesAreUsersBeforeTwoTwo() {
    // On the shared root, a role is created as a role with superuser and login options.
    assertEquals("create role if not exists admin\nwith superuser = true\nand login = true;\n",
                 script(ScriptCategory.CREATE_DEFINITION, Role("admin", root)))
    val old = OldRoot()
    val task = ScriptingSingleModelTaskBuilder(old.getModel(), ScriptCategory.CREATE_DEFINITION)
    task.elements.add(Role("admin", old))
    // On the 2.1 root, the same role comes out as "create user admin superuser", with no login
    // clause.
    assertEquals("create user admin superuser;\n", ScriptGenerators.byModel(old.getModel()).makeScript(task.build()).scriptText)
  }
}
