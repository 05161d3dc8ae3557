/*
 * Tests scripting generators on PostgreSQL, Oracle, Sybase, SQL Server and MySQL models built by
 * hand from small El subclasses. Each fixture class overrides only the getters a test needs, such
 * as data type, default, key columns or identity. The script helper runs a single-model task of
 * one ScriptCategory over chosen elements. The alter helper runs an alter task over pairs of
 * source and target elements. Both look up ScriptingFactory as an application service and return
 * the script text, and tests compare whole scripts, so statement order, notes for unsupported
 * cases and quoting are all checked.
 */
package com.intellij.database.scripting

import com.intellij.database.model.DasArgument.Direction
import com.intellij.database.model.DataType
import com.intellij.database.model.El
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.Schema
import com.intellij.database.model.TestModel
import com.intellij.database.model.ModelTextStorage
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.families.Family
import com.intellij.database.model.postgres.PostgresAggregate
import com.intellij.database.model.properties.PostgresAggregateKind
import com.intellij.database.scripting.postgres.aggregateArgumentsDefinition
import com.intellij.database.util.Case
import com.intellij.database.model.mssql.MsDatabase
import com.intellij.database.model.mssql.MsDefaultConstraint
import com.intellij.database.model.mssql.MsIndex
import com.intellij.database.model.mssql.MsKey
import com.intellij.database.model.mssql.MsSchema
import com.intellij.database.model.mssql.MsStoredColumn
import com.intellij.database.model.mssql.MsTable
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicTableOrView
import com.intellij.database.model.postgresbase.PostgresBaseArgument
import com.intellij.database.model.postgresbase.PostgresBaseConstraint
import com.intellij.database.model.postgresbase.PostgresBaseTable
import com.intellij.database.model.postgresbase.PostgresBaseTableColumn
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.openapi.application.ApplicationManager
import org.jetbrains.dekaf.Mssql
import org.jetbrains.dekaf.Oracle
import org.jetbrains.dekaf.Rdbms
import org.jetbrains.dekaf.Sybase
import com.intellij.database.model.ElementDelta
import com.intellij.database.model.SourceText
import com.intellij.database.model.oracle.OraIndex
import com.intellij.database.model.oracle.OraSynonym
import com.intellij.database.model.oracle.OraTable
import com.intellij.database.model.oracle.OraTableColumn
import com.intellij.database.model.postgresbase.PostgresBaseView
import com.intellij.database.model.sybase.SybaseDatabase
import com.intellij.database.model.sybase.SybaseTable
import com.intellij.database.model.sybase.SybaseTableColumn
import org.jetbrains.dekaf.Mysql
import org.jetbrains.dekaf.Postgres
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.math.BigInteger
import org.junit.jupiter.api.assertThrows

/**
 * A table or view with no columns of its own, used by the native-definition test.
 */
private class Table(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), BasicTableOrView, BasicLikeTable

/**
 * Routine whose arguments are the given list in order, including any RETURN entry.
 */
private class Routine(name: String, parent: El, val args: List<Arg>) : El(ObjectKind.ROUTINE, name, parent), PostgresBaseRoutine {
  override fun getArguments() = args
}

/**
 * When natural is null the element name falls back to an empty string, while getNaturalName still
 * returns null; the routine tests use null for unnamed arguments.
 */
private class Arg(private val natural: String?, private val direction: Direction, private val type: String) :
  El(ObjectKind.ARGUMENT, natural ?: "", null), PostgresBaseArgument {
  override fun getNaturalName() = natural
  override fun getArgumentDirection() = direction
  override fun getDataType() = DataType(type, type, false)
  /**
   * Only out directions give a direction string, lowercased from the enum name, so OUT gives out
   * as in the create test; other directions give null.
   */
  override fun getDirStr() = if (direction.isOut) direction.name.lowercase() else null
}

private class PgTable(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), PostgresBaseTable
private class PgColumn(name: String, table: PgTable) : El(ObjectKind.COLUMN, name, table), PostgresBaseTableColumn {
  override fun getLikeTable() = parent as PgTable
  override fun getDataType() = DataType("int4", "int4", false)
}
/**
 * getPredecessors lists the referenced table, and the drop test expects this constraint to go
 * before that table is dropped.
 */
private class PgForeignKey(name: String, table: PgTable, private val ref: PgTable) : El(ObjectKind.FOREIGN_KEY, name, table),
                                                                                    PostgresBaseConstraint, BasicForeignKey {
  override fun getLikeTable() = parent as PgTable
  override fun getRefTable() = ref
  override fun getPredecessors() = listOf(ref)
  override fun getColNames() = listOf("a")
  override fun getRefColNames() = listOf("id")
}

private class Tab(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), BasicTable
/**
 * Column with an optional default expression and not-null flag, which the create test prints as
 * default 0 and not null.
 */
private class Col(name: String, table: Tab, private val type: String, private val default: String? = null, private val notNull: Boolean = false) :
  El(ObjectKind.COLUMN, name, table), BasicLikeColumn {
  override fun getLikeTable() = parent as Tab
  override fun getDataType() = DataType(type, type, false)
  override fun getDefaultExpression() = default
  override fun isNotNull() = notNull
}
/**
 * Always primary, over the given column names.
 */
private class Key(name: String, table: Tab, private val cols: List<String>) : El(ObjectKind.KEY, name, table), BasicKey {
  override fun getLikeTable() = parent as Tab
  override fun getColNames() = cols
  override fun isPrimary() = true
}
/**
 * Foreign key from column a of its table to column id of ref.
 */
private class Fk(name: String, table: Tab, private val ref: Tab) : El(ObjectKind.FOREIGN_KEY, name, table), BasicForeignKey {
  override fun getLikeTable() = parent as Tab
  override fun getRefTable() = ref
  override fun getColNames() = listOf("a")
  override fun getRefColNames() = listOf("id")
}
private class Check(name: String, table: Tab) : El(ObjectKind.CHECK, name, table), BasicCheck {
  override fun getLikeTable() = parent as Tab
  override fun getPredicate() = "a > 0"
}
/**
 * Unique index on a with the condition a > 1, which prints as a where clause.
 */
private class Idx(name: String, table: Tab) : El(ObjectKind.INDEX, name, table), BasicIndex {
  override fun getTable() = parent as Tab
  override fun getLikeTable() = parent as Tab
  override fun getColNames() = listOf("a")
  override fun isUnique() = true
  override fun getCondition() = "a > 1"
}
private class Seq(name: String, parent: El) : El(ObjectKind.SEQUENCE, name, parent), BasicSequence {
  /**
   * Identity built from ONE and ONE, which the create test prints as start with 1 and increment by
   * 1.
   */
  override fun getSequenceIdentity() = SequenceIdentity(BigInteger.ONE, BigInteger.ONE, null, null)
}
private class View(name: String, parent: El) : El(ObjectKind.VIEW, name, parent), BasicView

/**
 * Database with a fixed collation, printed in create database.
 */
private class MsDb(name: String, parent: El) : El(ObjectKind.DATABASE, name, parent), MsDatabase {
  override fun getCollation() = "Latin1_General_CI_AS"
}
private class MsSch(name: String, parent: El) : El(ObjectKind.SCHEMA, name, parent), MsSchema
private class MsTab(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), MsTable {
  /**
   * The family is rebuilt on each iteration from the table's kids that implement MsKey, so keys
   * added after the table was made still appear.
   */
  override fun getKeys() = object : Family<MsKey> {
    override fun iterator() = kids.filterIsInstance<MsKey>().toMutableList().iterator()
  }
}
/**
 * The identity is returned as given, with null meaning the column has none.
 */
private class MsCol(name: String, table: MsTab, private val type: String, private val identity: SequenceIdentity? = null,
                    private val default: String? = null, private val notNull: Boolean = false) : El(ObjectKind.COLUMN, name, table), MsStoredColumn {
  override fun getLikeTable() = parent as MsTab
  override fun getDataType() = DataType(type, type, false)
  override fun getDefaultExpression() = default
  override fun isNotNull() = notNull
  override fun getSequenceIdentity() = identity
}
/**
 * Default constraint tied to a column; the create test prints it inline as constraint df_v default
 * 0 on column v.
 */
private class MsDf(name: String, table: MsTab, private val column: MsCol) : El(ObjectKind.KEY, name, table), MsDefaultConstraint {
  override fun getLikeTable() = parent as MsTab
  override fun getColumn() = column
}
/**
 * Clustered primary key on id.
 */
private class MsPk(name: String, table: MsTab) : El(ObjectKind.KEY, name, table), MsKey {
  override fun getLikeTable() = parent as MsTab
  override fun getColNames() = listOf("id")
  override fun isPrimary() = true
  override fun isClustering() = true
}
/**
 * Unique index on id that is not clustering, so it prints as nonclustered.
 */
private class MsIx(name: String, table: MsTab) : El(ObjectKind.INDEX, name, table), MsIndex {
  override fun getTable() = parent as MsTab
  override fun getLikeTable() = parent as MsTab
  override fun getColNames() = listOf("id")
  override fun isUnique() = true
  override fun isClustering() = false
}

/**
 * Aggregate with one direct argument, so in the ordered-set case only the first argument comes
 * before order by.
 */
private class Agg(private val kind: PostgresAggregateKind, private val args: List<Arg>) : El(ObjectKind.AGGREGATE, "agg", null), PostgresAggregate {
  override fun getArguments() = args
  override fun getAggregateKind() = kind
  override fun getDirectArgs() = 1
}

private class PgCol(name: String, table: PgTable, private val type: String, private val default: String? = null,
                    private val notNull: Boolean = false) : El(ObjectKind.COLUMN, name, table), PostgresBaseTableColumn {
  override fun getLikeTable() = parent as PgTable
  override fun getDataType() = DataType(type, type, false)
  override fun getDefaultExpression() = default
  override fun isNotNull() = notNull
}
/**
 * The view's source text is one original-text fragment holding the query; the alter test recreates
 * v with the new query.
 */
private class PgView(name: String, parent: El, private val query: String) : El(ObjectKind.VIEW, name, parent), PostgresBaseView {
  override fun getSourceText() = SourceText { CompositeText.Fragment(query, CompositeText.Kind.ORIGINAL_TEXT, null) }
}
private class OraTab(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), OraTable
private class OraCol(name: String, table: OraTab, private val type: String) : El(ObjectKind.COLUMN, name, table), OraTableColumn {
  override fun getLikeTable() = parent as OraTab
  override fun getDataType() = DataType(type, type, false)
}
/**
 * Non-unique index on A, used only to script a rename.
 */
private class OraIdx(name: String, table: OraTab) : El(ObjectKind.INDEX, name, table), OraIndex {
  override fun getTable() = parent as OraTab
  override fun getLikeTable() = parent as OraTab
  override fun getColNames() = listOf("A")
  override fun isUnique() = false
}
/**
 * Synonym to table T; the Oracle alter test renames a private one and only notes a public one.
 */
private class OraSyn(name: String, parent: El, private val public: Boolean) : El(ObjectKind.SYNONYM, name, parent), OraSynonym {
  override fun isPublicSynonym() = public
  override fun getTargetDbLinkName() = null
  override fun getTargetDatabaseName() = null
  override fun getTargetSchemaName() = null
  override fun getTargetObjectName() = "T"
  override fun getTargetObjectKind() = ObjectKind.TABLE
}
private class SybDb(name: String, parent: El) : El(ObjectKind.DATABASE, name, parent), SybaseDatabase
private class SybTab(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), SybaseTable
/**
 * Sybase column with a type and not-null flag, printed through modify.
 */
private class SybCol(name: String, table: SybTab, private val type: String, private val notNull: Boolean = false) :
  El(ObjectKind.COLUMN, name, table), SybaseTableColumn {
  override fun getLikeTable() = parent as SybTab
  override fun getDataType() = DataType(type, type, false)
  override fun isNotNull() = notNull
}

class ScriptingTest {
  /**
   * Shared root for the models of one test. JUnit makes a fresh test instance per test by default,
   * so fixtures do not carry over between tests.
   */
  private val root = Root()
  /**
   * The name has upper-case letters and comes out quoted as "Sales" in generated scripts.
   */
  private val schema = Schema("Sales", root)
  /**
   * Default PostgreSQL model over root, used by most script calls.
   */
  private val model = TestModel(Postgres.RDBMS, root)

  /**
   * setup runs on the builder after the elements are added, so tests can set options or a
   * native-definitions retriever before build.
   */
  private fun script(model: BasicModel, category: ScriptCategory, vararg elements: BasicElement,
                     setup: ScriptingSingleModelTaskBuilder.() -> Unit = {}): String {
    val task = ScriptingSingleModelTaskBuilder(model, category)
    task.elements.addAll(elements)
    task.setup()
    val factory = ApplicationManager.getApplication().getService(ScriptingFactory::class.java)
    return factory.getScriptingService(model.rdbms).makeScript(task.build()).scriptText
  }

  /**
   * The source model sits on the shared root and the target on a fresh Root. Each pair becomes one
   * ElementDelta: null as source means the target is created, and null as target means the source
   * is dropped.
   */
  private fun alter(rdbms: Rdbms, vararg deltas: Pair<BasicElement?, BasicElement?>): String {
    val task = ScriptingAlterTaskBuilder(TestModel(rdbms, root), TestModel(rdbms, Root()))
    for ((source, target) in deltas) task.correspondence.add(ElementDelta.create(source, target))
    val factory = ApplicationManager.getApplication().getService(ScriptingFactory::class.java)
    return factory.getScriptingService(rdbms).makeScript(task.build()).scriptText
  }

  @Test
  fun postgresAlterScriptOfRenamedRetypedColumnDroppedAndCreatedOnes() {
    val s1 = Schema("s", root)
    val t1 = PgTable("t", s1)
    val a = PgCol("a", t1, "int4")
    val old = PgCol("old", t1, "text")
    val v1 = PgView("v", s1, "select 1")
    val s2 = Schema("s", Root())
    val t2 = PgTable("t2", s2)
    // The note becomes a comment on the renamed table, with its quote doubled as 'it''s new'.
    t2.note = "it's new"
    val b = PgCol("b", t2, "int8", "0", notNull = true)
    val c = PgCol("c", t2, "text")
    val v2 = PgView("v", s2, "select 2")
    // Expected order: the dropped column first, then the table rename and comment, then column a
    // turning into b through rename, type, default and not null, then the view recreated with its
    // new query, and the new column c last.
    assertEquals("""
      alter table s.t drop column old;
      alter table s.t rename to t2;
      comment on table s.t2 is 'it''s new';
      alter table s.t rename column a to b;
      alter table s.t alter column b type int8;
      alter table s.t alter column b set default 0;
      alter table s.t alter column b set not null;
      create or replace view s.v as
      select 2;
      alter table s.t2 add column c text;
      
    """.trimIndent(), alter(Postgres.RDBMS, t1 to t2, a to b, old to null, v1 to v2, null to c))
    // a column whose default goes and that may hold nulls again
    assertEquals("alter table s.t alter column a drop default;\nalter table s.t alter column a drop not null;\n",
                 alter(Postgres.RDBMS, PgCol("a", t1, "int4", "1", true) to a))
  }

  @Test
  fun oracleAndSybaseAlterScripts() {
    val s = Schema("S", root)
    val t = OraTab("T", s)
    val i1 = OraIdx("I1", t)
    // For Oracle a column change becomes rename then modify, an index and a private synonym are
    // renamed, and a public synonym only gets a note.
    assertEquals("""
      alter table S.T rename column A to B;
      alter table S.T modify B NUMBER(10);
      alter index S.I1 rename to I2;
      rename S.P to Q;
      -- unknown how to rename SYNONYM PUB
      
    """.trimIndent(), alter(Oracle.RDBMS, OraCol("A", t, "NUMBER") to OraCol("B", t, "NUMBER(10)"), i1 to OraIdx("I2", t),
                              OraSyn("P", s, false) to OraSyn("Q", s, false), OraSyn("PUB", s, true) to OraSyn("PUB2", s, true)))
    val d = SybDb("d", root)
    val st = SybTab("t", Schema("dbo", d))
    // Same name with new note x, which for Sybase yields only the note that commenting a table is
    // unknown.
    val st2 = SybTab("t", Schema("dbo", d)).also { it.note = "x" }
    // Renaming database d to e is wrapped in single-user mode: it is set on and checkpointed in d,
    // the rename runs from master, then the mode is set off and the script switches to e for the
    // column rename and modify.
    assertEquals("""
      use master
      exec sp_dboption d, single, true
      use d
      checkpoint
      use master
      exec sp_renamedb d, e
      use master
      exec sp_dboption e, single, false
      use e;
      exec sp_rename 'dbo.t.a', b, 'column';
      alter table dbo.t modify b int not null;
      -- unknown how to comment TABLE t
      
    """.trimIndent(), alter(Sybase.RDBMS, d to SybDb("e", Root()), SybCol("a", st, "int") to SybCol("b", st, "int", true), st to st2))
  }

  @Test
  fun alterScriptOfDatabaseWithoutAlterGeneratorIsRefused() {
    // MySQL has no alter generator, so the whole alter task is refused with an exception.
    assertThrows<UnsupportedOperationException> { alter(Mysql.RDBMS, Schema("a", root) to Schema("b", root)) }
  }

  @Test
  fun routineCallScriptFromModel() {
    // Unnamed arguments are passed by position and named ones as name := value, with 0 for int4
    // and '' for varchar as fill-in values. The RETURN argument is not passed; it declares result
    // int8, which raise notice then prints.
    val f = Routine("f", schema, listOf(Arg(null, Direction.IN, "int4"), Arg("b", Direction.IN, "varchar"),
                                        Arg(null, Direction.RETURN, "int8")))
    assertEquals("""
      result int8;
      result := "Sales".f(0, b := '');
      raise notice 'result = %', result;
      
    """.trimIndent(), script(model, ScriptCategory.EXECUTE, f))
  }

  @Test
  fun createDefinitionOfRoutineListsItsOutputArguments() {
    val f = Routine("f", schema, listOf(Arg("a", Direction.IN, "int4"), Arg("o", Direction.OUT, "text"), Arg(null, Direction.RETURN, "int8")))
    // Only the header line is compared: IN argument a by name and type, OUT o with the out prefix,
    // and the RETURN type kept out of the argument list.
    assertEquals("create or replace function \"Sales\".f(a int4, out o text)", script(model, ScriptCategory.CREATE_DEFINITION, f).lines().first())
  }

  @Test
  fun routineWithOutArgumentsOnlyAndLongArgumentList() {
    // Eight IN arguments plus o1 OUT and o2 INOUT, and no RETURN entry, so the result is declared
    // as record.
    val args = (1..8).map { Arg("argument_$it", Direction.IN, "varchar") } + Arg("o1", Direction.OUT, "int4") + Arg("o2", Direction.INOUT, "text")
    val p = Routine("p", schema, args)
    val text = script(model, ScriptCategory.EXECUTE, p)
    assertEquals("result record;", text.lines().first())
    // A list this long puts each argument on its own two-space-indented line, from lines[2]
    // through lines[10]: argument_1 to argument_8, then o2 := null for the INOUT one. o1 is OUT
    // only and is not passed.
    assertEquals("\"Sales\".p(", text.lines()[1])
    assertEquals("  argument_1 := '',", text.lines()[2])
    assertEquals("  argument_8 := '',", text.lines()[9])
    assertEquals("  o2 := null", text.lines()[10])
    // After the call, each out argument is printed from a field of result.
    assertEquals(listOf(");", "raise notice 'o1 = %', result.o1;", "raise notice 'o2 = %', result.o2;", ""), text.lines().drop(11))
  }

  @Test
  fun nativeDefinitionsOfElementsAndTheirNestedElements() {
    val t = Table("t", schema)
    El(ObjectKind.COLUMN, "c", t)
    val trigger = El(ObjectKind.TRIGGER, "tr", t)
    val v = Table("v", schema)
    // Definitions exist for t and its trigger but not for column c or table v.
    val definitions = mapOf<BasicElement, Array<String>>(
      t to arrayOf("create table t (c int)", "alter table t owner to me;"),
      trigger to arrayOf("create trigger tr after insert on t execute function g()"))
    val text = script(model, ScriptCategory.NATIVE_DEFINITION, t, v) {
      options[ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS] = true
      // The retriever answers only for elements in the map; any other element is absent from its
      // result.
      nativeDefinitionsRetriever = { elements -> elements.filter { it in definitions }.associateWith { definitions[it]!! } }
    }
    // Each defined element gets a kind-and-name header, and a semicolon where its statement lacks
    // one. Nested column c without a definition adds nothing, while top-level v gets a note.
    assertEquals("""
      -- table t
      create table t (c int);
      alter table t owner to me;
      -- trigger tr
      create trigger tr after insert on t execute function g();
      -- No native definition for element: v (TABLE)
      
    """.trimIndent(), text)
    // With no retriever set, the whole script is one note.
    assertEquals("-- The native definitions retriever is not attached :(\n", script(model, ScriptCategory.NATIVE_DEFINITION, t))
  }

  @Test
  fun dropScriptOrdersForeignKeysBeforeTheTablesTheyReference() {
    val s = Schema("s", root)
    val t1 = PgTable("t1", s)
    PgColumn("a", t1)
    val t2 = PgTable("t2", s)
    PgColumn("id", t2)
    PgForeignKey("fk1", t1, t2)
    // t2 is listed first, but fk1 on t1, which references t2, is dropped before it; the tables
    // then go in the given order.
    assertEquals("""
      alter table s.t1 drop constraint fk1;
      drop table s.t2;
      drop table s.t1;
      
    """.trimIndent(), script(model, ScriptCategory.DROP, t2, t1))
    // With CASCADE, dropping t1 alone needs no separate constraint drop.
    assertEquals("drop table s.t1 cascade;\n", script(model, ScriptCategory.DROP, t1) { options[ScriptingOptionStatic.CASCADE] = true })
    // kids[0] is column a, the first child made under t1, and dropping a column becomes an alter
    // table.
    assertEquals("alter table s.t1 drop column a;\n", script(model, ScriptCategory.DROP, t1.kids[0]))
  }

  @Test
  fun dropOfRoutineAndOfUnknownKind() {
    val s = Schema("s", root)
    val f = Routine("f", s, listOf(Arg("a", Direction.IN, "int4"), Arg(null, Direction.IN, "text"), Arg(null, Direction.RETURN, "int8")))
    val sq = El(ObjectKind.SEQUENCE, "sq", s)
    // The function drop names its argument types in order, without names and without the RETURN
    // type. The sequence is a plain El rather than a BasicSequence and only gets a note.
    assertEquals("""
      drop function if exists s.f(int4, text);
      -- unknown how to drop SEQUENCE sq
      
    """.trimIndent(), script(model, ScriptCategory.DROP, f, sq) { options[ScriptingOptionStatic.IF_EXISTS] = true })
    // In a MySQL model the same routine has no drop generator, so it also gets a note.
    assertEquals("-- unknown how to drop ROUTINE f\n", script(TestModel(Mysql.RDBMS, root), ScriptCategory.DROP, f))
  }

  @Test
  fun createScriptFromModel() {
    val s = Schema("s", root)
    val t1 = Tab("t1", s)
    Col("id", t1, "int4", notNull = true)
    val a = Col("a", t1, "int4", "0")
    val t2 = Tab("t2", s)
    Col("id", t2, "int4", notNull = true)
    val pk = Key("pk", t2, listOf("id"))
    Fk("fk1", t1, t2)
    Check("c", t1)
    val i = Idx("i", t1)
    val v = View("v", s)
    // Stored sources exist only for view v; load gives null for anything else.
    val storage = object : ModelTextStorage {
      override fun hasExistingSources(element: BasicElement) = element === v
      override fun load(element: BasicElement) =
        if (element === v) CompositeText(listOf(CompositeText.Fragment("create view s.v as select 1", CompositeText.Kind.ORIGINAL_TEXT, null))) else null
    }
    val model = TestModel(Postgres.RDBMS, root, storage)
    // t2 comes first although it is listed after t1, and t1's fk1 references it. The index is its
    // own statement with unique and where, the sequence prints its identity, the view comes from
    // stored source text, and the collation gets a note.
    assertEquals("""
      create table s.t2
      (
        id int4 not null,
        constraint pk
          primary key (id)
      );
      create table s.t1
      (
        id int4 not null,
        a int4 default 0,
        constraint fk1
          foreign key (a) references s.t2 (id),
        constraint c
          check (a > 0)
      );
      create unique index s.i
        on s.t1 (a)
        where a > 1;
      create sequence s.sq
        start with 1
        increment by 1;
      create view s.v as select 1;
      -- unknown how to create COLLATION coll
      
    """.trimIndent(), script(model, ScriptCategory.CREATE_DEFINITION, t1, t2, i, Seq("sq", s), v, El(ObjectKind.COLLATION, "coll", s)))
    // Elements given without their tables become alters: the primary key as add constraint and the
    // column as add column. View w has no stored source, so only a note is written.
    assertEquals("""
      alter table s.t2
        add constraint pk
          primary key (id);
      alter table s.t1 add column a int4 default 0;
      -- missing source code for s.w
      
    """.trimIndent(), script(model, ScriptCategory.CREATE_DEFINITION, pk, a, View("w", s)))
  }

  @Test
  fun sqlServerCreateScriptWithIdentityDefaultsAndComments() {
    val d = MsDb("d", root)
    val t = MsTab("t", MsSch("dbo", d))
    t.note = "people's list"
    // id's identity, built from two ones, prints as bare identity, while n's, built from TEN and
    // TWO, prints as identity(2, 10).
    MsCol("id", t, "int", SequenceIdentity(null, BigInteger.ONE, BigInteger.ONE, null), notNull = true)
    val v = MsCol("v", t, "int", default = "0")
    MsCol("timestamp", t, "timestamp")
    MsCol("n", t, "bigint", SequenceIdentity(null, BigInteger.TEN, BigInteger.TWO, null))
    MsDf("df_v", t, v)
    MsPk("pk", t)
    val ix = MsIx("ix", t)
    // The table note becomes an sp_addextendedproperty call with its quote doubled, df_v sits
    // inline on column v, and the non-clustering unique index prints as nonclustered.
    assertEquals("""
      create database d collate Latin1_General_CI_AS;
      create table dbo.t
      (
        id int not null identity,
        v int constraint df_v default 0,
        timestamp null,
        n bigint identity(2, 10),
        constraint pk
          primary key (id)
      );
      exec sp_addextendedproperty 'MS_Description', 'people''s list', 'SCHEMA', 'dbo', 'TABLE', 't';
      create unique nonclustered index ix
        on dbo.t (id);
      
    """.trimIndent(), script(TestModel(Mssql.RDBMS, root), ScriptCategory.CREATE_DEFINITION, d, t, ix))
  }

  @Test
  fun aggregateArgumentsOfOrderedSetAggregateFollowOrderBy() {
    // The generator is built directly rather than through the factory, so
    // aggregateArgumentsDefinition can be called by itself.
    val generator = BaseCreatingGenerator(ScriptingContext(Postgres.RDBMS, ScriptingOptions(), ScriptingNaming(Case.LOWER)),
                                          ScriptingTask(ScriptCategory.CREATE_DEFINITION, null, ScriptingOptions()))
    val args = listOf(Arg("f", Direction.IN, "float8"), Arg("v", Direction.IN, "int4"), Arg("w", Direction.IN, "text"), Arg("r", Direction.OUT, "int4"))
    // With one direct argument, f comes before order by and v and w after it; the OUT argument r
    // appears in neither result.
    assertEquals("f float8 order by v int4, w text", generator.aggregateArgumentsDefinition(Agg(PostgresAggregateKind.ORDERED_SET, args)))
    assertEquals("f float8, v int4, w text", generator.aggregateArgumentsDefinition(Agg(PostgresAggregateKind.NORMAL, args)))
  }

  @Test
  fun categoryWithoutGeneratorIsRefused() {
    val f = Routine("f", schema, emptyList())
    // MySQL has no EXECUTE generator, so the script call throws.
    assertThrows<UnsupportedOperationException> { script(TestModel(Mysql.RDBMS, root), ScriptCategory.EXECUTE, f) }
  }
}
