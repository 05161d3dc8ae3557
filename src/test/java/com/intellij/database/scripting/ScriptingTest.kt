package com.intellij.database.scripting

import com.intellij.database.model.DasArgument.Direction
import com.intellij.database.model.DataType
import com.intellij.database.model.El
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.Schema
import com.intellij.database.model.TestModel
import com.intellij.database.model.basic.BasicElement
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
import org.jetbrains.dekaf.Mysql
import org.jetbrains.dekaf.Postgres
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

private class Table(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), BasicTableOrView, BasicLikeTable

private class Routine(name: String, parent: El, val args: List<Arg>) : El(ObjectKind.ROUTINE, name, parent), PostgresBaseRoutine {
  override fun getArguments() = args
}

private class Arg(private val natural: String?, private val direction: Direction, private val type: String) :
  El(ObjectKind.ARGUMENT, natural ?: "", null), PostgresBaseArgument {
  override fun getNaturalName() = natural
  override fun getArgumentDirection() = direction
  override fun getDataType() = DataType(type, type, false)
}

private class PgTable(name: String, parent: El) : El(ObjectKind.TABLE, name, parent), PostgresBaseTable
private class PgColumn(name: String, table: PgTable) : El(ObjectKind.COLUMN, name, table), PostgresBaseTableColumn {
  override fun getLikeTable() = parent as PgTable
}
private class PgForeignKey(name: String, table: PgTable, private val ref: PgTable) : El(ObjectKind.FOREIGN_KEY, name, table),
                                                                                    PostgresBaseConstraint, BasicForeignKey {
  override fun getLikeTable() = parent as PgTable
  override fun getRefTable() = ref
  override fun getPredecessors() = listOf(ref)
}

class ScriptingTest {
  private val root = Root()
  private val schema = Schema("Sales", root)
  private val model = TestModel(Postgres.RDBMS, root)

  private fun script(model: BasicModel, category: ScriptCategory, vararg elements: BasicElement,
                     setup: ScriptingSingleModelTaskBuilder.() -> Unit = {}): String {
    val task = ScriptingSingleModelTaskBuilder(model, category)
    task.elements.addAll(elements)
    task.setup()
    val factory = ApplicationManager.getApplication().getService(ScriptingFactory::class.java)
    return factory.getScriptingService(model.rdbms).makeScript(task.build()).scriptText
  }

  @Test
  fun routineCallScriptFromModel() {
    val f = Routine("f", schema, listOf(Arg(null, Direction.IN, "int4"), Arg("b", Direction.IN, "varchar"),
                                        Arg(null, Direction.RETURN, "int8")))
    assertEquals("""
      result int8;
      result := "Sales".f(0, b := '');
      raise notice 'result = %', result;
      
    """.trimIndent(), script(model, ScriptCategory.EXECUTE, f))
  }

  @Test
  fun routineWithOutArgumentsOnlyAndLongArgumentList() {
    val args = (1..8).map { Arg("argument_$it", Direction.IN, "varchar") } + Arg("o1", Direction.OUT, "int4") + Arg("o2", Direction.INOUT, "text")
    val p = Routine("p", schema, args)
    val text = script(model, ScriptCategory.EXECUTE, p)
    assertEquals("result record;", text.lines().first())
    assertEquals("\"Sales\".p(", text.lines()[1])
    assertEquals("  argument_1 := '',", text.lines()[2])
    assertEquals("  argument_8 := '',", text.lines()[9])
    assertEquals("  o2 := null", text.lines()[10])
    assertEquals(listOf(");", "raise notice 'o1 = %', result.o1;", "raise notice 'o2 = %', result.o2;", ""), text.lines().drop(11))
  }

  @Test
  fun nativeDefinitionsOfElementsAndTheirNestedElements() {
    val t = Table("t", schema)
    El(ObjectKind.COLUMN, "c", t)
    val trigger = El(ObjectKind.TRIGGER, "tr", t)
    val v = Table("v", schema)
    val definitions = mapOf<BasicElement, Array<String>>(
      t to arrayOf("create table t (c int)", "alter table t owner to me;"),
      trigger to arrayOf("create trigger tr after insert on t execute function g()"))
    val text = script(model, ScriptCategory.NATIVE_DEFINITION, t, v) {
      options[ScriptingOptionStatic.INCLUDE_NESTED_ELEMENTS] = true
      nativeDefinitionsRetriever = { elements -> elements.filter { it in definitions }.associateWith { definitions[it]!! } }
    }
    assertEquals("""
      -- table t
      create table t (c int);
      alter table t owner to me;
      -- trigger tr
      create trigger tr after insert on t execute function g();
      -- No native definition for element: v (TABLE)
      
    """.trimIndent(), text)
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
    assertEquals("""
      alter table s.t1 drop constraint fk1;
      drop table s.t2;
      drop table s.t1;
      
    """.trimIndent(), script(model, ScriptCategory.DROP, t2, t1))
    assertEquals("drop table s.t1 cascade;\n", script(model, ScriptCategory.DROP, t1) { options[ScriptingOptionStatic.CASCADE] = true })
    assertEquals("alter table s.t1 drop column a;\n", script(model, ScriptCategory.DROP, t1.kids[0]))
  }

  @Test
  fun dropOfRoutineAndOfUnknownKind() {
    val s = Schema("s", root)
    val f = Routine("f", s, listOf(Arg("a", Direction.IN, "int4"), Arg(null, Direction.IN, "text"), Arg(null, Direction.RETURN, "int8")))
    val sq = El(ObjectKind.SEQUENCE, "sq", s)
    assertEquals("""
      drop function if exists s.f(int4, text);
      -- unknown how to drop SEQUENCE sq
      
    """.trimIndent(), script(model, ScriptCategory.DROP, f, sq) { options[ScriptingOptionStatic.IF_EXISTS] = true })
    assertEquals("-- unknown how to drop ROUTINE f\n", script(TestModel(Mysql.RDBMS, root), ScriptCategory.DROP, f))
  }

  @Test
  fun categoryWithoutGeneratorIsRefused() {
    val f = Routine("f", schema, emptyList())
    assertThrows<UnsupportedOperationException> { script(TestModel(Mysql.RDBMS, root), ScriptCategory.EXECUTE, f) }
    assertThrows<UnsupportedOperationException> { script(model, ScriptCategory.CREATE_DEFINITION, f) }
  }
}
