/*
 * Takes in the results of a request through three calls: column metadata for a result set index,
 * chunks of rows, and a closing total. Column carries the JDBC description of one column and reads
 * that column's value out of a Row by position. Row pairs a row number with a values array that is
 * indexed by Column.columnNum.
 */
package com.intellij.database.datagrid;

import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Receives the result sets of a request: the columns first, then rows in chunks, then the total.
 */
public interface DataConsumer {
  void setColumns(@NotNull DataRequest.Context context, int resultSetIndex, Column[] columns, int firstRowNum);

  void addRows(@NotNull DataRequest.Context context, List<Row> rows);

  void afterLastRowAdded(@NotNull DataRequest.Context context, int total);

  /**
   * A result column as the driver describes it; columnNum counts from 0.
   */
  class Column implements ColumnDescriptor {
    public enum Attribute {ROW_ID}

    public final int columnNum;
    public final String name;
    public final int type;
    public final String typeName;
    public final String clazz;
    public final int precision;
    public final int scale;
    public final String catalog;
    public final String schema;
    public final String table;
    public final Set<Attribute> attributes;

    public Column(int columnNum, String name, int type, String typeName, String clazz, int precision, int scale,
                  String catalog, String schema, String table) {
      // Without explicit attributes the column gets an empty EnumSet, so attributes is not null
      // when this constructor is used.
      this(columnNum, name, type, typeName, clazz, precision, scale, catalog, schema, table, EnumSet.noneOf(Attribute.class));
    }

    public Column(int columnNum, String name, int type, String typeName, String clazz, int precision, int scale,
                  String catalog, String schema, String table, @NotNull Set<Attribute> attributes) {
      this.columnNum = columnNum;
      this.name = name;
      this.type = type;
      this.typeName = typeName;
      this.clazz = clazz;
      this.precision = precision;
      this.scale = scale;
      this.catalog = catalog;
      this.schema = schema;
      this.table = table;
      // The set is stored as given, so later changes the caller makes to it show through this
      // column.
      this.attributes = attributes;
    }

    public @Nullable Object getValue(@NotNull Row row) {
      // A row shorter than the column's position yields null instead of an index error; for
      // example, columnNum 3 on a row of 3 values gives null.
      return columnNum < row.values.length ? row.values[columnNum] : null;
    }

    @Override
    public String getName() {
      return name;
    }

    @Override
    public int getType() {
      return type;
    }

    @Override
    public String getTypeName() {
      return typeName;
    }

    @Override
    public String getJavaClassName() {
      return clazz;
    }
  }

  /**
   * A result row and its number in the result.
   */
  final class Row {
    public final int rowNum;
    /**
     * The array is stored as passed to create, so the caller and the row share it.
     */
    public final Object[] values;

    private Row(int rowNum, Object[] values) {
      this.rowNum = rowNum;
      this.values = values;
    }

    /**
     * The only way to make a Row, since the constructor is private.
     */
    public static @NotNull Row create(int rowNum, Object[] values) {
      return new Row(rowNum, values);
    }
  }
}
