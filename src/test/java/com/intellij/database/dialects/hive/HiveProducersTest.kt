/*
 * Builds a small in-memory Hive model out of stub elements and compares the generated DDL with the
 * expected text. Each private class gives the generators only the data they read: a location and
 * properties for a schema, a type for a column, a primary key on id, and a query for a view.
 * script runs a single-model task of one category with IF_EXISTS on, while the alter test feeds
 * pairs of old and new elements into an alter task. Creating an element with a parent is enough
 * for it to appear in the scripts, as the unassigned Column and Key calls show.
 */
package com.intellij.database.dialects.hive

import com.intellij.database.Dbms
import com.intellij.database.dialects.hivebase.model.HiveBaseKey
import com.intellij.database.dialects.hivebase.model.HiveBaseSchema
import com.intellij.database.dialects.hivebase.model.HiveBaseTable
import com.intellij.database.dialects.hivebase.model.HiveBaseTableColumn
import com.intellij.database.dialects.hivebase.model.HiveBaseView
import com.intellij.database.dialects.hivebase.model.HiveBaseViewColumn
import com.intellij.database.model.DataType
import com.intellij.database.model.El
import com.intellij.database.model.ElementDelta
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.SourceText
import com.intellij.database.model.TestModel
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.script.generator.ScriptGenerators
import com.intellij.database.scripting.CompositeText
import com.intellij.database.scripting.ScriptCategory
import com.intellij.database.scripting.ScriptingAlterTaskBuilder
import com.intellij.database.scripting.ScriptingOptionStatic
import com.intellij.database.scripting.ScriptingSingleModelTaskBuilder
import org.jetbrains.dekaf.Rdbms
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/**
 * The Rdbms handed to TestModel, alongside Dbms.HIVE.
 */
private val HIVE = Rdbms.of("Hive")

/**
 * Schema stub. Location and properties default to none, which is the case of the empty schema that
 * yields a bare create schema line.
 */
private class Db(name: String, parent: El, private val location: String? = null, private val props: Map<String, String> = emptyMap()) :
  El(ObjectKind.SCHEMA, name, parent), HiveBaseSchema {
  override fun getLocation() = location
  override fun getNonIgnoredProperties() = props
}
private class Table(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), HiveBaseTable
/**
 * The given text serves as both type strings, so decimal(10,2) is printed exactly as written.
 */
private class Column(name: String, table: El, private val type: String) : El(ObjectKind.COLUMN, name, table), HiveBaseTableColumn {
  override fun getLikeTable() = parent as BasicLikeTable
  override fun getDataType() = DataType(type, type, false)
}
/**
 * Primary key always named pk over the single column id; the expected script prints it with
 * disable novalidate.
 */
private class Key(table: El) : El(ObjectKind.KEY, "pk", table), HiveBaseKey {
  override fun getLikeTable() = parent as BasicLikeTable
  override fun getColNames() = listOf("id")
  override fun isPrimary() = true
}
private class View(name: String, parent: El, private val query: String) : El(ObjectKind.VIEW, name, parent), HiveBaseView {
  /**
   * The view's source is its query as one original-text fragment, which the create view statement
   * prints after as.
   */
  override fun getSourceText() = SourceText { CompositeText.Fragment(query, CompositeText.Kind.ORIGINAL_TEXT, null) }
}
/**
 * A view column, always int. Dropping or altering one yields an "unknown how" comment line in the
 * expected scripts.
 */
private class ViewColumn(name: String, view: El) : El(ObjectKind.COLUMN, name, view), HiveBaseViewColumn {
  override fun getLikeTable() = parent as BasicLikeTable
  override fun getDataType() = DataType("int", "int", false)
}

class HiveProducersTest {
  private val root = Root()
  /**
   * Shared schema whose location and single property feed the location and with dbproperties
   * clauses.
   */
  private val db = Db("sales", root, "/warehouse/sales", mapOf("owner.team" to "bi"))
  private val model = TestModel(HIVE, root, dbms = Dbms.HIVE)

  private fun script(category: ScriptCategory, vararg elements: BasicElement): String {
    val task = ScriptingSingleModelTaskBuilder(model, category)
    task.elements.addAll(elements)
    // IF_EXISTS makes the drops print if exists; the create statements in the expected text show
    // no effect from it.
    task.options[ScriptingOptionStatic.IF_EXISTS] = true
    return ScriptGenerators.byModel(model).makeScript(task.build()).scriptText
  }

  @Test
  fun createSchemaTableAndView() {
    // The apostrophe tests escaping: the comment comes out as 'it\'s sales'.
    db.note = "it's sales"
    val t = Table("Orders", db)
    t.note = "one row an order"
    Column("id", t, "bigint")
    Column("amount", t, "decimal(10,2)").note = "in euros"
    Key(t)
    // The query is emitted as written, backquotes included.
    val v = View("big", db, "select id from sales.`Orders` where amount > 100")
    assertEquals("""
      create schema sales
        comment 'it\'s sales'
        location '/warehouse/sales'
        with dbproperties ('owner.team' = 'bi');
      create table sales.`Orders`
      (
        id bigint,
        amount decimal(10,2) comment 'in euros',
        constraint pk
          primary key (id) disable novalidate
      )
      comment 'one row an order';
      create view sales.big as select id from sales.`Orders` where amount > 100;
      create schema empty;
      
    """.trimIndent(), script(ScriptCategory.CREATE_DEFINITION, db, t, v, Db("empty", root)))
  }

  @Test
  fun dropsAndAlterations() {
    val t = Table("t", db)
    Column("id", t, "bigint")
    val note = Column("note", t, "string")
    val v = View("v", db, "select 1 as x")
    // The expected output shows that a table column is dropped by replacing the column list with
    // the remaining columns (only id here). A view column has no drop, so a comment line stands in
    // its place.
    assertEquals("""
      alter table sales.t replace columns (id bigint);
      -- unknown how to drop COLUMN x
      alter table sales.t drop constraint pk;
      drop view if exists sales.v;
      drop table if exists sales.t;
      drop schema if exists sales;
      
    """.trimIndent(), script(ScriptCategory.DROP, note, ViewColumn("x", v), Key(t), v, t, db))
    // The alter task is built over the same model on both sides, and each correspondence pair
    // gives an old element and its new form by hand.
    val task = ScriptingAlterTaskBuilder(model, model)
    // A column changed in name, type and comment yields one change column statement that carries
    // the new comment.
    task.correspondence.add(ElementDelta.create(Column("a", t, "int"), Column("b", t, "bigint").also { it.note = "wider" }))
    // The rename is followed by a separate tblproperties statement for the new comment, addressed
    // by the new table name.
    task.correspondence.add(ElementDelta.create(t, Table("t2", db).also { it.note = "renamed" }))
    task.correspondence.add(ElementDelta.create(v, View("v", db, "select 2 as x")))
    task.correspondence.add(ElementDelta.create(db, Db("sales", root, "/warehouse/new")))
    // A view column has no alter, so the script carries a comment instead.
    task.correspondence.add(ElementDelta.create(ViewColumn("x", v), ViewColumn("y", v)))
    assertEquals("""
      alter table sales.t change column a b bigint comment 'wider';
      alter table t rename to t2;
      alter table sales.t2 set tblproperties ('comment' = 'renamed');
      alter view v as select 2 as x;
      alter schema sales set location '/warehouse/new';
      -- unknown how to alter COLUMN x
      
    """.trimIndent(), ScriptGenerators.byModel(model).makeScript(task.build()).scriptText)
  }
}
