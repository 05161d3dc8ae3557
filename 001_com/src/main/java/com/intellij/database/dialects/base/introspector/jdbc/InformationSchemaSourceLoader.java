package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.introspection.DBIntrospectionException;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModView;
import com.intellij.database.scripting.CompositeText;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads the source texts of views and routines from the INFORMATION_SCHEMA views of databases that keep them there (H2,
 * HSQLDB). The catalog holds a view's query, which becomes its create statement; a routine's definition is its create
 * statement (HSQLDB), or the Java source or method of an H2 alias, which becomes the alias's create statement.
 */
public class InformationSchemaSourceLoader implements JdbcSourceLoader {
  @Override
  public void loadSources(@NotNull Iterable<? extends BasicModSourceAware> elements, @NotNull DatabaseConnection connection) {
    try (PreparedStatement views = connection.prepareStatement(
           "select VIEW_DEFINITION from INFORMATION_SCHEMA.VIEWS where TABLE_SCHEMA = ? and TABLE_NAME = ?");
         PreparedStatement routines = connection.prepareStatement(
           "select ROUTINE_DEFINITION, EXTERNAL_NAME from INFORMATION_SCHEMA.ROUTINES where ROUTINE_SCHEMA = ? and ROUTINE_NAME = ?")) {
      for (BasicModSourceAware element : elements) {
        String name = quote(element.getSchema().getName()) + "." + quote(element.getName());
        if (element instanceof BasicModView view) {
          String[] row = firstRow(views, element, 1);
          if (row != null && row[0] != null) view.setSourceText(text("create view " + name + " as " + row[0]));
        }
        else if (element instanceof BasicModRoutine routine) {
          String[] row = firstRow(routines, element, 2);
          if (row == null) continue;
          String text = connection.getDbms() != Dbms.H2 ? row[0]
                        : row[0] != null ? "create alias " + name + " as $$" + row[0] + "$$"
                        : row[1] != null ? "create alias " + name + " for '" + row[1].replace("'", "''") + "'"
                        : null;
          if (text != null) routine.setSourceText(text(text));
        }
      }
    }
    catch (SQLException e) {
      throw new DBIntrospectionException("Failed to load source texts", e);
    }
  }

  /** The first columns of the first row the query gives for the element's schema and name, or null. */
  private static String @Nullable [] firstRow(@NotNull PreparedStatement query, @NotNull BasicModSourceAware element, int columns)
    throws SQLException {
    query.setString(1, element.getSchema().getName());
    query.setString(2, element.getName());
    try (ResultSet rs = query.executeQuery()) {
      if (!rs.next()) return null;
      String[] row = new String[columns];
      for (int i = 0; i < columns; i++) row[i] = rs.getString(i + 1);
      return row;
    }
  }

  private static @NotNull String quote(@NotNull String name) {
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }

  /** The text as the database gives it, which a formatter leaves as it is. */
  private static @NotNull CompositeText text(@NotNull String text) {
    return new CompositeText(List.of(new CompositeText.Fragment(text, CompositeText.Kind.ORIGINAL_TEXT, null)));
  }
}
