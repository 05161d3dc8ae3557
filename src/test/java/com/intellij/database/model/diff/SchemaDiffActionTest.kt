/*
 * Checks when SchemaDiffAction is enabled and runs it on a valid selection. Selected PSI elements
 * wrap model elements of a TestModel and hang under a data source that is a dynamic proxy. Each
 * event gets a DataContext that answers only the project and the selected-element array. update is
 * called on a fresh event for each selection, and its presentation is then read.
 */
package com.intellij.database.model.diff

import com.intellij.database.Dbms
import com.intellij.database.model.El
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.Schema
import com.intellij.database.model.TestModel
import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbElement
import com.intellij.database.psi.DbElementImpl
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.dekaf.Postgres
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy
import java.nio.file.Path

class SchemaDiffActionTest {
  private val project = Project(Path.of("."))
  private val root = Root()
  private val model = TestModel(Postgres.RDBMS, root, dbms = Dbms.POSTGRES)
  /**
   * getDataSource returns the proxy itself; every other method not named here returns null.
   */
  private val dataSource = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DbDataSource::class.java)) { self, m, _ ->
    when (m.name) { "getModel" -> model; "getProject" -> project; "getDataSource" -> self; else -> null }
  } as DbDataSource

  private fun element(parent: DbElement, delegate: El) = DbElementImpl<El, DbElement>(parent, delegate)

  /**
   * Only the keys "project" and "psi.Element.array" resolve; any other key gives null.
   */
  private fun event(vararg selected: PsiElement) =
    AnActionEvent(DataContext { id -> if (id == "project") project else if (id == "psi.Element.array") selected else null })

  @Test
  fun comparesTwoSelectedObjectsOfOneKind() {
    // Both schemas sit under one root, so they share one model.
    val (a, b) = Schema("a", root) to Schema("b", root)
    // Two tables with the same name in different schemas, each wrapped as data source, then
    // schema, then table.
    val ta = element(element(dataSource, a), El(ObjectKind.TABLE, "t", a))
    val tb = element(element(dataSource, b), El(ObjectKind.TABLE, "t", b))
    // A column of tb's model table, wrapped under tb, so its kind differs from the tables.
    val column = element(tb, El(ObjectKind.COLUMN, "c", tb.delegate))
    fun enabled(vararg selected: PsiElement) = event(*selected).also { SchemaDiffAction().update(it) }.presentation.isEnabled
    // Two tables give true, a single table gives false, and a table with a column gives false.
    assertEquals(listOf(true, false, false), listOf(enabled(ta, tb), enabled(ta), enabled(ta, column)))
    // Running on the two tables passes as long as nothing is thrown.
    SchemaDiffAction().actionPerformed(event(ta, tb))
  }
}
