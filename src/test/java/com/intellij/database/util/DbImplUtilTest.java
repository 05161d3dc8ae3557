/*
 * Builds WHERE clauses and wrapped SELECT text with the H2 dialect. The tests check the SQL
 * produced and which column values are returned for binding to the placeholders. The helper
 * column() fills a DataConsumer.Column with just an index, a name, a JDBC type and a Java class
 * name.
 */
package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.mutating.ColumnQueryData;
import com.intellij.database.datagrid.mutating.RowQueryData;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The statements the console generates to re-read, update or delete a row.
 */
class DbImplUtilTest {
  /**
   * The dialect is resolved once and shared by every test in the class.
   */
  private static final DatabaseDialectEx H2 = DbImplUtil.getDatabaseDialect(Dbms.H2);

  private static DataConsumer.Column column(int i, String name, int type, String clazz) {
    return new DataConsumer.Column(i, name, type, null, clazz, -1, -1, null, null, null);
  }

  @Test
  void whereConditionBindsOnlyTheValuesItHasPlaceholdersFor() {
    ColumnQueryData id = new ColumnQueryData(column(0, "id", Types.INTEGER, "java.lang.Integer"), 7);
    ColumnQueryData note = new ColumnQueryData(column(1, "note", Types.VARCHAR, "java.lang.String"), null);
    ColumnQueryData name = new ColumnQueryData(column(2, "name", Types.VARCHAR, "java.lang.String"), "a_b");
    DdlBuilder dml = DbImplUtil.createBuilderForExec(H2);
    // The null note becomes IS NULL with no placeholder, so only id and name come back as
    // parameters, in column order.
    assertEquals(List.of(id, name), DbImplUtil.composeWhereConditionWithParameters(dml, List.of(id, note, name), null, H2));
    // The integer id uses "= ?", while the string a_b is compared with LIKE and an ESCAPE '#'
    // clause.
    assertEquals("\"id\" = ? AND \"note\" IS NULL AND \"name\" LIKE ? ESCAPE '#'", dml.getStatement());

    // The trailing semicolon and newline are dropped, and the text is wrapped as a subquery with
    // the alias "a".
    DdlBuilder select = DbImplUtil.wrapSelectQuery(new Project(Path.of(".")), H2, "select * from t;\n", "a");
    assertNotNull(select);
    // Given a RowQueryData and the alias "a", each column in the condition is qualified as
    // "a"."id".
    DbImplUtil.composeWhereConditionWithParameters(select.space().keyword("WHERE").space(),
                                                   new RowQueryData(List.of(id), new int[0], null, "select * from t"), "a", H2);
    assertEquals("SELECT * FROM (select * from t) \"a\" WHERE \"a\".\"id\" = ?", select.getStatement());
  }

  @Test
  void textWithoutQueryIsNotWrapped() {
    // Text holding only blanks and a semicolon contains no query, so wrapSelectQuery returns null
    // instead of a builder.
    assertNull(DbImplUtil.wrapSelectQuery(new Project(Path.of(".")), H2, " ; ", "a"));
  }
}
