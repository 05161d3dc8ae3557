/*
 * Tests the migration scripts DbMigrationAction builds from a DirDiffModel of paired elements. A
 * pair with a null side means the element exists only on the other side. Each side is a schema
 * wrapped in a DbDiffElement, under a DbDiffRoot whose data source proxy answers only getModel.
 * Models come either from hand-built Postgres trees or from introspecting two in-memory H2
 * databases. The private static createMigration is reached by reflection, and its result's script
 * text is compared. Another test checks that copying a table's columns into the alternate model of
 * a different DBMS does not duplicate them.
 */
package com.intellij.database.model.diff

import com.intellij.database.Dbms
import com.intellij.database.model.DataType
import com.intellij.database.model.El
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.Schema
import com.intellij.database.model.TestModel
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModRoot
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.postgresbase.PostgresBaseTableColumn
import com.intellij.database.psi.DbDataSource
import com.intellij.database.scripting.ScriptingResult
import com.intellij.ide.diff.DiffElement
import com.intellij.ide.diff.DirDiffElement
import com.intellij.ide.diff.DirDiffModel
import com.intellij.ide.diff.DirDiffSettings
import org.jetbrains.dekaf.Postgres
import com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorTest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy
import java.sql.Connection
import java.sql.DriverManager

private class Tab(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), BasicLikeTable
/**
 * getLikeTable casts the parent, which the constructor already requires to be a Tab.
 */
private class Col(name: String, table: Tab, private val type: String) : El(ObjectKind.COLUMN, name, table), PostgresBaseTableColumn {
  override fun getLikeTable() = parent as Tab
  override fun getDataType() = DataType(type, type, false)
}

class SchemaDiffTest {
  /**
   * Every method other than getModel returns null.
   */
  private fun dataSource(model: BasicModel) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DbDataSource::class.java)) { _, m, _ ->
    if (m.name == "getModel") model else null
  } as DbDataSource

  /** One side: a schema "s" with a table "t" of the columns, in a Postgres model of its own. */
  private fun side(vararg columns: Pair<String, String>): DbDiffElement {
    // Each call starts its own Root, so the two sides are separate models.
    val schema = Schema("s", Root())
    val t = Tab("t", schema)
    // Columns become children in argument order, so children[0] is the first pair given.
    for ((name, type) in columns) Col(name, t, type)
    // The model is attached only after the tree is built; Root reaches it through testModel.
    val model = TestModel(Postgres.RDBMS, schema.parent as Root, dbms = Dbms.POSTGRES)
    return DbDiffElement(DbDiffRoot(dataSource(model), DirDiffSettings(), Dbms.POSTGRES), schema, null)
  }

  private fun row(source: DiffElement<*>?, target: DiffElement<*>?) = object : DirDiffElement {
    override fun getSource() = source
    override fun getTarget() = target
  }

  private fun migrate(model: DirDiffModel, direction: DbMigrationAction.Direction): String {
    // Looked up among declared methods and made accessible because it is not public. invoke with a
    // null receiver works only because the method is static.
    val create = DbMigrationAction::class.java.getDeclaredMethod("createMigration", DirDiffModel::class.java, DbMigrationAction.Direction::class.java)
    create.isAccessible = true
    return (create.invoke(null, model, direction) as ScriptingResult).scriptText
  }

  @Test
  fun migrationScriptsBetweenTwoSchemasInBothDirections() {
    val left = side("a" to "int4", "c" to "text")
    val right = side("a" to "int4", "b" to "int8")
    // Each side has exactly one table, t.
    val (lt, rt) = left.children.single() to right.children.single()
    // Left children are a and c; right children are a and b.
    val (la, lc) = lt.children.let { it[0] to it[1] }
    val (ra, rb) = rt.children.let { it[0] to it[1] }
    // The left side is always the source directory and the right side the target.
    fun model(vararg rows: DirDiffElement) = object : DirDiffModel {
      override fun getElements() = rows.toList()
      override fun getSourceDir() = left
      override fun getTargetDir() = right
    }
    val added = model(row(la, ra), row(null, rb))
    val action = DbMigrationAction(DbMigrationAction.Direction.FORWARD)
    action.setModel(added)
    // The description names the source and target schemas, both "s" here.
    assertEquals("Migrate 's' to 's' state", action.templatePresentation.description)
    // Forward, the right side's new column is added; backward, the left side's column is added to the right.
    assertEquals("alter table s.t add column b int8;\n", migrate(added, DbMigrationAction.Direction.FORWARD))
    // Row (lc, null): c exists only in the source. Migrating backward brings the target to the
    // source state, so the target gains c.
    assertEquals("alter table s.t add column c text;\n", migrate(model(row(la, ra), row(lc, null)), DbMigrationAction.Direction.BACKWARD))
  }

  @Test
  fun columnsCopiedIntoTheModelOfTheOtherDbmsAreCopiedOnce() {
    val schema = Schema("s", Root())
    val t = Tab("t", schema)
    Col("a", t, "int4")
    Col("b", t, "int8")
    // The model is Postgres but the root is built for H2. altModel must be non-null, or the !!
    // throws.
    val root = DbDiffRoot(dataSource(TestModel(Postgres.RDBMS, schema.parent as Root, dbms = Dbms.POSTGRES)), DirDiffSettings(), Dbms.H2)
    var altSchema: BasicModElement? = null
    // Creates an empty schema in the alternate model and keeps it as the counterpart for schema.
    root.altModel!!.modify(BasicModRoot::class.java) { altSchema = it.familyOf(ObjectKind.SCHEMA)!!.createNewOne() }
    val table = DbDiffElement(root, schema, altSchema).children.single()
    // Each column is filled first; filling the table afterwards must not add them a second time.
    for (column in table.children) column.fillAltElement(null)
    // Exactly a and b, each once.
    assertEquals(listOf("a", "b"), table.fillAltElement(null)!!.children.map { it.name })
  }

  @Test
  fun h2SchemasDifferingByAColumnGiveAlterTableOfThatTable() {
    // Two differently named in-memory H2 databases; use closes both connections at the end.
    DriverManager.getConnection("jdbc:h2:mem:diffleft").use { l ->
      DriverManager.getConnection("jdbc:h2:mem:diffright").use { r ->
        l.createStatement().use { it.execute("create table T(ID int, QTY int)") }
        r.createStatement().use { it.execute("create table T(ID int)") }
        fun side(c: Connection): DbDiffElement {
          // Introspects only the PUBLIC schema into a fresh model.
          val model = JdbcIntrospectorTest.introspect(c, Dbms.H2, "PUBLIC", ArrayList()).model
          val schema = JdbcIntrospectorTest.child(model.root, ObjectKind.SCHEMA, "PUBLIC")
          return DbDiffElement(DbDiffRoot(dataSource(model), DirDiffSettings(), Dbms.H2), schema, null)
        }
        val (left, right) = side(l) to side(r)
        // QTY from the left side's only table.
        val qty = left.children.single().children.single { it.name == "QTY" }
        val diff = object : DirDiffModel {
          override fun getElements() = listOf(row(qty, null))
          override fun getSourceDir() = left
          override fun getTargetDir() = right
        }
        // Forward brings the target to the source state. QTY exists only in the source, yet
        // forward drops it, just as forward added b in the first test.
        assertEquals("alter table PUBLIC.T drop column QTY;\n", migrate(diff, DbMigrationAction.Direction.FORWARD))
        // Only the prefix is checked; the column type that follows is left unchecked.
        assertTrue(migrate(diff, DbMigrationAction.Direction.BACKWARD).startsWith("alter table PUBLIC.T add column QTY "))
      }
    }
  }
}
