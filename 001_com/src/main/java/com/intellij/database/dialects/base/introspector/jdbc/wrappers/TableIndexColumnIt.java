/*
 * Turns each getIndexInfo row into a column of an index on one table. Consecutive rows with an
 * equal INDEX_NAME share a TableIndex, whose uniqueness, qualifier and type come from the first of
 * those rows. Grouping returns that shared index as each column's group.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Table;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableIndex;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableIndexColumn;
import com.intellij.database.model.DasIndex;
import org.jetbrains.annotations.NotNull;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

/**
 * The index columns of getIndexInfo; the columns of one index share its object. The table
 * statistics rows, which name no index, are left out.
 */
public class TableIndexColumnIt extends MetaDataUtil.ResultSetIt<TableIndexColumn> {
  private final Table myTable;
  /**
   * The index of the last row read; null before the first row.
   */
  private TableIndex myIndex;

  public TableIndexColumnIt(@NotNull ResultSet rs, @NotNull Table table) {
    super(rs);
    myTable = table;
    // The predicate takes the finished column, so a statistics row is still read and built before
    // it is tested by its index's type.
    filter(column -> column.index.type != DatabaseMetaData.tableIndexStatistic);
  }

  @Override
  protected TableIndexColumn value() throws SQLException {
    String indexName = rs.getString("INDEX_NAME");
    // Objects.equals lets rows with a null name, such as statistics rows, share one index as well.
    if (myIndex == null || !Objects.equals(myIndex.name, indexName)) {
      myIndex = new TableIndex(myTable, indexName);
      // getBoolean takes the column's text, so "true", "yes" or a non-zero number mark the index
      // non-unique.
      myIndex.nonUnique = rs.getBoolean("NON_UNIQUE");
      myIndex.qualifier = rs.getString("INDEX_QUALIFIER");
      // The filter in the constructor compares this value with tableIndexStatistic.
      myIndex.type = rs.getShort("TYPE");
    }
    TableIndexColumn column = new TableIndexColumn(myIndex);
    column.name = rs.getString("COLUMN_NAME");
    column.position = rs.getShort("ORDINAL_POSITION");
    String order = rs.getString("ASC_OR_DESC");
    // "A" gives ASC and "D" gives DESC; null, which a driver gives when sorting is not supported,
    // or any other value leaves sorting null.
    column.sorting = "A".equals(order) ? DasIndex.Sorting.ASC : "D".equals(order) ? DasIndex.Sorting.DESC : null;
    return column;
  }

  public static class Grouping extends ClosableIt.GroupingIt<TableIndex, TableIndexColumn> {
    public Grouping(@NotNull ClosableIt<TableIndexColumn> items) {
      super(items);
    }

    @Override
    protected TableIndex groupOf(TableIndexColumn item) {
      return item.index;
    }
  }
}
