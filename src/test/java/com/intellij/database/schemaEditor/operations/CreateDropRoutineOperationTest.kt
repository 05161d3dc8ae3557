/*
 * Checks what CreateDropRoutineOperation writes when a function in a PostgreSQL model is renamed.
 * A DeRoutine for s.f wraps a model routine with no arguments. Each call of the local generate
 * sets DdlGraph.ALTER_TO on a fresh holder to a routine with the new name, then generates. Keeping
 * the name yields no statement, while a new name yields a create script from the model followed by
 * a drop of the old routine.
 */
package com.intellij.database.schemaEditor.operations

import com.intellij.database.Dbms
import com.intellij.database.dialects.DatabaseDialectEx
import com.intellij.database.model.DasRoutine
import com.intellij.database.model.El
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.Schema
import com.intellij.database.model.TestModel
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.schemaEditor.generation.DdlBuildingContext
import com.intellij.database.schemaEditor.generation.DdlGraph
import com.intellij.database.schemaEditor.model.DeRoutine
import com.intellij.database.util.DdlBuilder
import com.intellij.database.view.editors.DatabaseEditorContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import org.jetbrains.dekaf.Postgres
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.nio.file.Path

/**
 * Model routine with an empty argument list, which is why the generated signature reads s.f().
 */
private class Fn(name: String, parent: El) : El(ObjectKind.ROUTINE, name, parent), PostgresBaseRoutine {
  override fun getArguments() = emptyList<com.intellij.database.model.postgresbase.PostgresBaseArgument>()
}

class CreateDropRoutineOperationTest {
  @Test
  fun renameCreatesTheRoutineFromTheModelUnderTheNewNameThenDropsTheOld() {
    val root = Root()
    TestModel(Postgres.RDBMS, root, dbms = Dbms.POSTGRES)
    val s = Schema("s", root)
    val f = DeRoutine("f", DasRoutine.Kind.FUNCTION, s, Fn("f", s))
    // The dialect reports Postgres and says that procedure definitions are supported.
    val dialect = object : DatabaseDialectEx {
      override fun getDbms() = Dbms.POSTGRES
      override fun supportsProcedureDefinition() = true
    }
    val context = DdlBuildingContext(DatabaseEditorContext(Project(Path.of(".")), null, dialect))
    // Each call builds a fresh holder whose ALTER_TO target has the new name and null where the
    // source routine carries its Fn.
    fun generate(newName: String) = CreateDropRoutineOperation().generate(DdlBuilder(), f, UserDataHolderBase().also {
      DdlGraph.ALTER_TO.set(it, DeRoutine(newName, DasRoutine.Kind.FUNCTION, s, null))
    }, context).statement
    // Same name as the source, so there is nothing to create or drop and the statement is empty.
    assertEquals("", generate("f"))
    // No SQL parser here renames the loaded definition, so it comes as it is, after a note.
    assertEquals("""
      -- Failed to rename routine. Do it yourself.
      create or replace function s.f()
      as;
      -- missing source code for s.f
      ;
      drop procedure f;
      
    """.trimIndent(), generate("g"))
  }
}
