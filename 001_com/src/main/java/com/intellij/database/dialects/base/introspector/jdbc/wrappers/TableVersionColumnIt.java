/*
 * Turns each getVersionColumns row of one table into a separate TableColumn of that table, holding
 * its name and type.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Table;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableColumn;
import org.jetbrains.annotations.NotNull;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The columns of getVersionColumns: those updated on any change of a row. */
public class TableVersionColumnIt extends MetaDataUtil.ResultSetIt<TableColumn> {
  private final Table myTable;

  public TableVersionColumnIt(@NotNull ResultSet rs, @NotNull Table table) {
    super(rs);
    myTable = table;
  }

  @Override
  protected TableColumn value() throws SQLException {
    TableColumn column = new TableColumn(myTable);
    column.name = rs.getString("COLUMN_NAME");
    rs.readType(column, "COLUMN_SIZE", "DECIMAL_DIGITS", "NULLABLE");
    // The JDBC getVersionColumns result has no NULLABLE column, so readType sets nullable to false
    // from the wrapper's 0. This line then sets it true for every version column.
    column.nullable = true;
    return column;
  }
}
