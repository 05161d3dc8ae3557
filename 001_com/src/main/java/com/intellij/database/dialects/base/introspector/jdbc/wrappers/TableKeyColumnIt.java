/*
 * Turns each getPrimaryKeys row of one table into a key column. Consecutive rows with an equal
 * PK_NAME share one TableKey marked primary, which Grouping returns as each column's group.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Table;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableKey;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableKeyColumn;
import org.jetbrains.annotations.NotNull;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

/** The primary key columns of getPrimaryKeys; the columns of one key share its object. */
public class TableKeyColumnIt extends MetaDataUtil.ResultSetIt<TableKeyColumn> {
  private final Table myTable;
  private TableKey myKey;

  public TableKeyColumnIt(@NotNull ResultSet rs, @NotNull Table table) {
    super(rs);
    myTable = table;
  }

  @Override
  protected TableKeyColumn value() throws SQLException {
    String keyName = rs.getString("PK_NAME");
    // When the driver gives no PK_NAME, whether null or an absent column, every row has a null
    // name, and all of them share one key through Objects.equals.
    if (myKey == null || !Objects.equals(myKey.name, keyName)) {
      myKey = new TableKey(myTable, keyName);
      myKey.primary = true;
    }
    TableKeyColumn column = new TableKeyColumn(myKey);
    column.name = rs.getString("COLUMN_NAME");
    // KEY_SEQ is the column's place in the key, counting from 1; getShort gives 0 when the column
    // is absent.
    column.position = rs.getShort("KEY_SEQ");
    return column;
  }

  public static class Grouping extends ClosableIt.GroupingIt<TableKey, TableKeyColumn> {
    public Grouping(@NotNull ClosableIt<TableKeyColumn> items) {
      super(items);
    }

    @Override
    protected TableKey groupOf(TableKeyColumn item) {
      return item.key;
    }
  }
}
