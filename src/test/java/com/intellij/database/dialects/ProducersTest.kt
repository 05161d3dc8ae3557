/*
 * Checks the exact SQL text that the script generators produce for small hand-built models of
 * Postgres, Redshift, Oracle and Sybase. The private classes extend El and implement dialect
 * interfaces, fixing each value the producers read, such as type, not-null flag, options, encoding
 * or identity. Each test builds elements under the shared schema `s` or the shared root. It either
 * passes chosen elements to `script`, which wraps them in a single-model task of one category, or
 * fills an alter task with old/new pairs. The tests rely on a constructed element joining its
 * parent's kids, so merely creating a column adds it to its table's script.
 */
package com.intellij.database.dialects

import com.intellij.database.Dbms
import com.intellij.database.dialects.oracle.model.OraDataFile
import com.intellij.database.dialects.oracle.model.OraMatLog
import com.intellij.database.dialects.postgres.model.PgForeignTableColumn
import com.intellij.database.dialects.postgres.model.PgTable
import com.intellij.database.dialects.redshift.model.RsTableColumn
import com.intellij.database.model.DataType
import com.intellij.database.model.El
import com.intellij.database.model.ElementDelta
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.Schema
import com.intellij.database.model.TestModel
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.postgresbase.PostgresBaseTableColumn
import com.intellij.database.script.generator.ScriptGenerators
import com.intellij.database.scripting.ScriptCategory
import com.intellij.database.scripting.ScriptingAlterTaskBuilder
import com.intellij.database.scripting.ScriptingOptionStatic
import com.intellij.database.scripting.ScriptingSingleModelTaskBuilder
import org.jetbrains.dekaf.Oracle
import org.jetbrains.dekaf.Postgres
import org.jetbrains.dekaf.Redshift
import org.jetbrains.dekaf.Sybase
import com.intellij.database.dialects.sybase.model.AseTableColumn
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.sybase.SybaseDatabase
import com.intellij.database.model.sybase.SybaseKey
import com.intellij.database.model.sybase.SybaseTable
import java.math.BigInteger
import org.jetbrains.dekaf.Rdbms
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/**
 * A table whose partition flag is fixed at construction; for the partition table s.p the expected
 * script lists its column by name only, without a type.
 */
private class PgTab(name: String, parent: El, private val partition: Boolean = false) : El(ObjectKind.TABLE, name, parent), PgTable {
  override fun isPartition() = partition
}
/**
 * Open so that ForeignColumn and RsColumn reuse its type and not-null handling; getLikeTable casts
 * the parent, so a column must be built under an element that is a BasicLikeTable.
 */
private open class Column(name: String, table: El, private val type: String, private val notNull: Boolean = false) :
  El(ObjectKind.COLUMN, name, table), PostgresBaseTableColumn {
  override fun getLikeTable() = parent as BasicLikeTable
  override fun getDataType() = DataType(type, type, false)
  override fun isNotNull() = notNull
}
/**
 * Always typed text; options are given as key=value strings, which the expected Postgres script
 * renders as options (column_name 'X').
 */
private class ForeignColumn(name: String, table: El, private val options: List<String>) : Column(name, table, "text"), PgForeignTableColumn {
  override fun getOptions() = options
}
/**
 * A null encoding and a false distKey add nothing: column a yields "encode lzo distkey" while b
 * yields a bare "int4".
 */
private class RsColumn(name: String, table: El, private val encoding: String?, private val distKey: Boolean) : Column(name, table, "int4"), RsTableColumn {
  override fun getEncoding() = encoding
  override fun isDistKey() = distKey
}
/**
 * A check whose predicate is always "id > 0", whatever its table.
 */
private class Chk(name: String, table: El) : El(ObjectKind.CHECK, name, table), BasicCheck {
  override fun getLikeTable() = parent as BasicLikeTable
  override fun getPredicate() = "id > 0"
}
/**
 * A primary key always over the single column id.
 */
private class Key(name: String, table: El) : El(ObjectKind.KEY, name, table), BasicKey {
  override fun getLikeTable() = parent as BasicLikeTable
  override fun getColNames() = listOf("id")
  override fun isPrimary() = true
}
/**
 * The name carries the file path; the quote inside it comes out doubled in the expected drop text.
 */
private class DataFile(name: String, tablespace: El) : El(ObjectKind.DATA_FILE, name, tablespace), OraDataFile
/**
 * Has an empty name; the expected drop names the log only through its table, as "on S.T".
 */
private class MatLog(table: El) : El(ObjectKind.MAT_LOG, "", table), OraMatLog

private class SybDatabase(name: String, parent: El) : El(ObjectKind.DATABASE, name, parent), SybaseDatabase
private class SybTable(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), SybaseTable
/**
 * A non-null identity makes the column both not null and auto-increment; without one it is
 * nullable and not auto-increment.
 */
private class AseColumn(name: String, table: El, private val type: String, private val identity: SequenceIdentity? = null) :
  El(ObjectKind.COLUMN, name, table), AseTableColumn {
  override fun getLikeTable() = parent as BasicLikeTable
  override fun getDataType() = DataType(type, type, false)
  override fun isNotNull() = identity != null
  override fun isAutoInc() = identity != null
  override fun getSequenceIdentity() = identity
}
private class SybKey(name: String, table: El) : El(ObjectKind.KEY, name, table), SybaseKey {
  override fun getLikeTable() = parent as BasicLikeTable
  override fun getColNames() = listOf("id")
  override fun isPrimary() = true
}

class ProducersTest {
  /**
   * JUnit creates a fresh instance for each test, so every test starts from an empty root and
   * schema.
   */
  private val root = Root()
  private val s = Schema("s", root)

  /**
   * Each call builds a new TestModel over the shared root and adds the elements in the given
   * order, which the expected scripts follow. setup runs on the builder before build, so options
   * it sets reach the generated task.
   */
  private fun script(rdbms: Rdbms, dbms: Dbms, category: ScriptCategory, vararg elements: BasicElement,
                     setup: ScriptingSingleModelTaskBuilder.() -> Unit = {}): String {
    val model = TestModel(rdbms, root, dbms = dbms)
    val task = ScriptingSingleModelTaskBuilder(model, category)
    task.elements.addAll(elements)
    task.setup()
    return ScriptGenerators.byModel(model).makeScript(task.build()).scriptText
  }

  @Test
  fun postgresCreateOfTablesWithColumnCommentsOptionsAndPartitions() {
    val t = PgTab("t", s)
    Column("id", t, "int4", notNull = true)
    Column("note", t, "text").note = "what's said"
    Chk("c", t)
    Key("pk", t)
    val f = PgTab("f", s)
    ForeignColumn("x", f, listOf("column_name=X"))
    val p = PgTab("p", s, partition = true)
    Column("id", p, "int4")
    assertEquals("""
      create table if not exists s.t
      (
        id int4 not null,
        note text,
        constraint c
          check (id > 0),
        constraint pk
          primary key (id)
      );
      comment on column s.t.note is 'what''s said';
      create table if not exists s.f
      (
        x text options (column_name 'X')
      );
      create table if not exists s.p
      (
        id
      );
      
    """.trimIndent(), script(Postgres.RDBMS, Dbms.POSTGRES, ScriptCategory.CREATE_DEFINITION, t, f, p) {
      options[ScriptingOptionStatic.IF_EXISTS] = true
    })
    // kids keep creation order (id, note, c, pk), so kids[2] is the check c; scripted on its own,
    // it becomes an alter table add constraint rather than a full create.
    assertEquals("""
      alter table s.t
        add constraint c
          check (id > 0);
      
    """.trimIndent(), script(Postgres.RDBMS, Dbms.POSTGRES, ScriptCategory.CREATE_DEFINITION, t.kids[2]))
  }

  @Test
  fun redshiftColumnsWithEncodingAndDistributionKey() {
    val t = PgTab("t", s)
    val a = RsColumn("a", t, "lzo", true)
    val b = RsColumn("b", t, null, false)
    assertEquals("""
      alter table s.t add column a int4 encode lzo distkey;
      alter table s.t add column b int4;
      
    """.trimIndent(), script(Redshift.RDBMS, Dbms.REDSHIFT, ScriptCategory.CREATE_DEFINITION, a, b))
  }

  @Test
  fun oracleDropsOfDataFileAndMaterializedViewLog() {
    val tablespace = El(ObjectKind.TABLESPACE, "TS", root)
    // PgTab serves here only as a table under a new schema S of the root.
    val table = PgTab("T", Schema("S", root))
    assertEquals("""
      alter tablespace TS drop datafile '/u01/it''s.dbf';
      drop materialized view log on S.T;
      drop table S.T;
      
    """.trimIndent(), script(Oracle.RDBMS, Dbms.ORACLE, ScriptCategory.DROP, DataFile("/u01/it's.dbf", tablespace), MatLog(table), table))
  }

  @Test
  fun sybaseCreateDropAndAlterOfAseColumn() {
    val d = SybDatabase("d", root)
    val t = SybTable("t", Schema("dbo", d))
    // The note is set on purpose; the expected create has no comment statement for it.
    t.note = "not written: Sybase keeps no comments"
    val id = AseColumn("id", t, "int", SequenceIdentity(null, BigInteger.ONE, BigInteger.ONE, null))
    val pk = SybKey("pk", t)
    // The identity yields "not null identity" on id, and the key is written inline as a named
    // constraint.
    assertEquals("create table dbo.t\n(\n  id int not null identity,\n  constraint pk\n    primary key (id)\n);\n",
                 script(Sybase.RDBMS, Dbms.SYBASE, ScriptCategory.CREATE_DEFINITION, t))
    // Dropping a key becomes an alter table drop constraint on its table.
    assertEquals("alter table dbo.t drop constraint pk;\ndrop database d;\n", script(Sybase.RDBMS, Dbms.SYBASE, ScriptCategory.DROP, pk, d))
    val model = TestModel(Sybase.RDBMS, root, dbms = Dbms.SYBASE)
    // The same model on both sides; what changes is carried only by the deltas added to
    // correspondence.
    val task = ScriptingAlterTaskBuilder(model, model)
    // a (int, no identity) becomes b (bigint with id's identity): the expected script renames it
    // through sp_rename, modifies type and not-null, and leaves a comment line instead of adding
    // the identity.
    task.correspondence.add(ElementDelta.create(AseColumn("a", t, "int"), AseColumn("b", t, "bigint", id.sequenceIdentity)))
    assertEquals("""
      exec sp_rename 'dbo.t.a', b, 'column';
      alter table dbo.t modify b bigint not null;
      -- Ase doesn't support adding auto increment constraints dbo.t.b
      
    """.trimIndent(), ScriptGenerators.byModel(model).makeScript(task.build()).scriptText)
  }

  @Test
  fun alterThroughProducersAndCategoriesWithoutThem() {
    val t = PgTab("t", s)
    val model = TestModel(Postgres.RDBMS, root, dbms = Dbms.POSTGRES)
    val task = ScriptingAlterTaskBuilder(model, model)
    // The same name with int4 changed to int8 yields only a comment line, not a statement.
    task.correspondence.add(ElementDelta.create(Column("a", t, "int4"), Column("a", t, "int8")))
    task.correspondence.add(ElementDelta.create(null, Column("b", t, "text")))
    // A delta with no new element means a drop, here "drop schema s".
    task.correspondence.add(ElementDelta.create(s, null))
    assertEquals("""
      -- unknown how to change the type of COLUMN a
      alter table s.t add column b text;
      drop schema s;
      
    """.trimIndent(), ScriptGenerators.byModel(model).makeScript(task.build()).scriptText)
    // The EXECUTE category is refused with UnsupportedOperationException for a Postgres table.
    assertThrows<UnsupportedOperationException> { script(Postgres.RDBMS, Dbms.POSTGRES, ScriptCategory.EXECUTE, t) }
  }
}
