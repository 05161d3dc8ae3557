/*
 * Turns each getColumns row into a column of a table in the given schema. Consecutive rows with
 * the same TABLE_NAME share one Table object, which Grouping returns as each column's group. A
 * table whose rows are not contiguous gets a new object for each run.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Table;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableColumn;
import org.jetbrains.annotations.NotNull;

import java.sql.ResultSet;
import java.sql.SQLException;

/** The columns of getColumns; the columns of one table share its object. */
public class TableColumnIt extends MetaDataUtil.ResultSetIt<TableColumn> {
  private final Schema mySchema;
  private Table myTable;

  public TableColumnIt(@NotNull ResultSet rs, @NotNull Dbms dbms, @NotNull Schema schema) {
    super(rs);
    mySchema = schema;
  }

  @Override
  protected TableColumn value() throws SQLException {
    String tableName = rs.getString("TABLE_NAME");
    // The match is by name alone, which is enough because every row here belongs to the iterator's
    // single schema.
    if (myTable == null || !myTable.name.equals(tableName)) myTable = new Table(mySchema, tableName);
    TableColumn column = new TableColumn(myTable);
    column.name = rs.getString("COLUMN_NAME");
    column.position = rs.getInt("ORDINAL_POSITION");
    // COLUMN_SIZE gives the length and DECIMAL_DIGITS the scale. NULLABLE must equal
    // columnNullable, so columnNullableUnknown reads as not nullable.
    rs.readType(column, "COLUMN_SIZE", "DECIMAL_DIGITS", "NULLABLE");
    column.def = rs.getString("COLUMN_DEF");
    // getBoolean reads the "YES"/"NO" text of this column, so "NO", an empty string or an absent
    // column all give false.
    column.autoIncrement = rs.getBoolean("IS_AUTOINCREMENT");
    column.comment = rs.getString("REMARKS");
    return column;
  }

  public static class Grouping extends ClosableIt.GroupingIt<Table, TableColumn> {
    public Grouping(@NotNull ClosableIt<TableColumn> items) {
      super(items);
    }

    @Override
    protected Table groupOf(TableColumn item) {
      return item.table;
    }
  }
}
