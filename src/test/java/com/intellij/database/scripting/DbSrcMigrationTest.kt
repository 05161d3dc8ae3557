/*
 * Tests DbSrcMigration in two ways: whether it is offered for an element, which depends on the
 * database kind of the element's model, and how it formats a CompositeText. The format test feeds
 * in three fragments of different kinds. It checks that the joined text has only LF line ends
 * while each fragment keeps its kind, its order and its own text.
 */
package com.intellij.database.scripting

import com.intellij.database.model.El
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.Root
import com.intellij.database.model.Schema
import com.intellij.database.model.TestModel
import com.intellij.database.scripting.CompositeText.Fragment
import com.intellij.database.scripting.CompositeText.Kind
import com.intellij.sql.dialects.SqlLanguageDialect
import org.jetbrains.dekaf.Mysql
import org.jetbrains.dekaf.Postgres
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DbSrcMigrationTest {
  @Test
  fun migrationOfferedWhereTheDatabaseKindAltersObjects() {
    val pg = Root()
    TestModel(Postgres.RDBMS, pg)
    // A routine in a PostgreSQL model is supported, the same routine in a MySQL model is not, and
    // null is simply unsupported.
    assertTrue(DbSrcMigration.isSupported(El(ObjectKind.ROUTINE, "f", Schema("s", pg))))
    val my = Root()
    TestModel(Mysql.RDBMS, my)
    assertFalse(DbSrcMigration.isSupported(El(ObjectKind.ROUTINE, "f", Schema("s", my))))
    assertFalse(DbSrcMigration.isSupported(null as com.intellij.database.model.basic.BasicElement?))
  }

  @Test
  fun formattedScriptKeepsTheKindOfEachFragment() {
    // The first fragment ends in CRLF; the expected text has only LF there.
    val text = CompositeText(listOf(Fragment("create or replace function f()\r\n", Kind.GENERATED_TEXT, null),
                                    Fragment("begin return 1; end", Kind.ORIGINAL_TEXT, null),
                                    Fragment(";\n", Kind.SQL_DELIMITER, null)))
    val markup = DbSrcMigration.formatCompositeText(com.intellij.openapi.project.Project(java.nio.file.Path.of(".")),
                                                     object : SqlLanguageDialect("test") {}, text)
    assertEquals("create or replace function f()\nbegin return 1; end;\n", markup.text.toString())
    assertEquals(listOf(Kind.GENERATED_TEXT, Kind.ORIGINAL_TEXT, Kind.SQL_DELIMITER), markup.fragments.map { it.kind })
    // The original-text fragment keeps exactly its own text in the formatted result.
    assertEquals("begin return 1; end", markup.fragments[1].text.toString())
  }
}
