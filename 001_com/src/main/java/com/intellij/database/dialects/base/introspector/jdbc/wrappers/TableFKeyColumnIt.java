package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Table;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableFKey;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableFKeyColumn;
import org.jetbrains.annotations.NotNull;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

/**
 * The foreign key columns of getImportedKeys; the columns of one key share its object. A key begins
 * where the key name or the target table changes or the column sequence starts again; a key the
 * driver gives no name has a surrogate one made of the table, the target and the first column.
 */
public class TableFKeyColumnIt extends MetaDataUtil.ResultSetIt<TableFKeyColumn> {
  private final Table myTable;
  private TableFKey myKey;

  public TableFKeyColumnIt(@NotNull ResultSet rs, @NotNull Table table) {
    super(rs);
    myTable = table;
  }

  @Override
  protected TableFKeyColumn value() throws SQLException {
    String keyName = rs.getString("FK_NAME");
    String targetName = rs.getString("PKTABLE_NAME");
    short position = rs.getShort("KEY_SEQ");
    if (myKey == null || position == 1 || !myKey.targetTable.name.equals(targetName) ||
        !myKey.surrogateName && !Objects.equals(myKey.name, keyName)) {
      String schema = rs.getString("PKTABLE_SCHEM");
      Table target = new Table(new Schema(schema == null ? "" : schema, rs.getString("PKTABLE_CAT")), targetName);
      boolean surrogate = keyName == null;
      myKey = new TableFKey(myTable, target, surrogate ? myTable.name + "_" + targetName + "_" + rs.getString("FKCOLUMN_NAME") + "_fk" : keyName);
      myKey.surrogateName = surrogate;
      myKey.updateRule = rs.getShort("UPDATE_RULE");
      myKey.deleteRule = rs.getShort("DELETE_RULE");
      myKey.deferrability = rs.getShort("DEFERRABILITY");
    }
    TableFKeyColumn column = new TableFKeyColumn(myKey);
    column.name = rs.getString("FKCOLUMN_NAME");
    column.targetName = rs.getString("PKCOLUMN_NAME");
    column.position = position;
    return column;
  }

  public static class Grouping extends ClosableIt.GroupingIt<TableFKey, TableFKeyColumn> {
    public Grouping(@NotNull ClosableIt<TableFKeyColumn> items) {
      super(items);
    }

    @Override
    protected TableFKey groupOf(TableFKeyColumn item) {
      return item.fk;
    }
  }
}
