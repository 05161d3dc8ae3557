/*
 * Maps each table column from the delegate iterator to a RESULT argument of a function named after
 * the column's table. Consecutive columns whose table is the same object share one Routine. The
 * columns must therefore arrive grouped per table, with one Table object for each group, as
 * TableColumnIt gives them.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Routine;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.RoutineArgument;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Table;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableColumn;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasRoutine;
import org.jetbrains.annotations.NotNull;

/** The columns of the tables that Sybase's row-returning procedures stand as (SybaseRoutineIt), as the procedures' result columns. */
public class SybaseRoutineArgumentIt extends ClosableIt.DelegateIt<TableColumn, RoutineArgument> {
  private final Schema mySchema;
  private Table myTable;
  private Routine myRoutine;

  public SybaseRoutineArgumentIt(@NotNull Schema schema, @NotNull ClosableIt<TableColumn> columns) {
    super(columns);
    mySchema = schema;
  }

  @Override
  protected RoutineArgument calcValue(TableColumn column) {
    // Tables are compared by identity, not by name, so a new Table object starts a new routine
    // even when its name is the same.
    if (myTable != column.table) {
      myTable = column.table;
      // The routine has no package and takes the table name as both its name and its specific
      // name, the same as SybaseRoutineIt builds for that table.
      myRoutine = new Routine(mySchema, null, column.table.name);
      myRoutine.specificName = column.table.name;
      myRoutine.kind = DasRoutine.Kind.FUNCTION;
    }
    RoutineArgument argument = new RoutineArgument(myRoutine);
    argument.name = column.name;
    argument.position = column.position;
    // The type fields are copied one by one from the column, and its default value is not carried
    // over.
    argument.type = column.type;
    argument.typeName = column.typeName;
    argument.length = column.length;
    argument.scale = column.scale;
    argument.nullable = column.nullable;
    argument.comment = column.comment;
    argument.direction = DasArgument.Direction.RESULT;
    return argument;
  }
}
