/*
 * Turns each row of a procedure-columns or function-columns result set into an argument, reading
 * the PROCEDURE_ or FUNCTION_ column names by the procedures flag. Consecutive rows with the same
 * name, specific name and package reuse one Routine object, so the kind provider is asked once per
 * run of rows. Grouping hands out that shared object as each argument's group. The rows of one
 * routine must come together: a routine whose rows are split by another routine's rows gets a
 * second Routine object.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Routine;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.RoutineArgument;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasRoutine;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

/**
 * The arguments of getProcedureColumns or getFunctionColumns; the arguments of one routine share
 * its object, whose kind the provider tells.
 */
public class RoutineArgumentIt extends MetaDataUtil.ResultSetIt<RoutineArgument> {
  private final Schema mySchema;
  private final boolean myNoCatalog;
  private final Function<Routine, DasRoutine.Kind> myKindProvider;
  private final boolean myProcedures;
  /**
   * The routine of the last row read; null until the first row has been read.
   */
  private Routine myRoutine;

  public RoutineArgumentIt(@NotNull ResultSet rs, @NotNull Dbms dbms, @NotNull Schema schema, boolean noCatalog,
                           @NotNull Function<Routine, DasRoutine.Kind> kindProvider, boolean procedures) {
    super(rs);
    mySchema = schema;
    myNoCatalog = noCatalog;
    myKindProvider = kindProvider;
    myProcedures = procedures;
  }

  @Override
  protected RoutineArgument value() throws SQLException {
    String prefix = myProcedures ? "PROCEDURE_" : "FUNCTION_";
    String name = rs.getString(prefix + "NAME");
    String specificName = rs.getString("SPECIFIC_NAME");
    // A driver that leaves SPECIFIC_NAME out reads as null through the wrapper, so the plain name
    // stands in, and the match below then goes by name and package alone.
    if (specificName == null) specificName = name;
    // Only where the driver has no catalogs does the catalog column name the package; otherwise
    // pkg stays null and every routine matches on it.
    String pkg = myNoCatalog ? rs.getString(prefix + "CAT") : null;
    // A new routine starts when any of the three keys changes. For example, rows f/f_1, f/f_1,
    // f/f_2 give two Routine objects, and the first of them is shared by two arguments.
    if (myRoutine == null || !myRoutine.name.equals(name) || !myRoutine.specificName.equals(specificName) ||
        !Objects.equals(myRoutine.pkg, pkg)) {
      myRoutine = new Routine(mySchema, pkg, name);
      myRoutine.specificName = specificName;
      // The provider is called after specificName is set, so it sees the routine's full identity.
      myRoutine.kind = myKindProvider.fun(myRoutine);
    }
    RoutineArgument argument = new RoutineArgument(myRoutine);
    argument.name = rs.getString("COLUMN_NAME");
    argument.position = rs.getInt("ORDINAL_POSITION");
    // LENGTH and SCALE are the size columns of these results. NULLABLE counts only when it equals
    // columnNullable, so an unknown or absent value gives not nullable.
    rs.readType(argument, "LENGTH", "SCALE", "NULLABLE");
    argument.def = rs.getString("COLUMN_DEF");
    argument.comment = rs.getString("REMARKS");
    argument.direction = direction(rs.getInt("COLUMN_TYPE"));
    return argument;
  }

  /**
   * Maps a COLUMN_TYPE code through the procedure or the function constants, chosen by the flag.
   * Any other code, including the "in" and "unknown" codes and 0 for an absent column, reads as
   * IN.
   */
  private DasArgument.Direction direction(int columnType) {
    if (myProcedures) {
      switch (columnType) {
        case DatabaseMetaData.procedureColumnInOut: return DasArgument.Direction.INOUT;
        case DatabaseMetaData.procedureColumnOut: return DasArgument.Direction.OUT;
        case DatabaseMetaData.procedureColumnReturn: return DasArgument.Direction.RETURN;
        case DatabaseMetaData.procedureColumnResult: return DasArgument.Direction.RESULT;
        default: return DasArgument.Direction.IN;
      }
    }
    switch (columnType) {
      case DatabaseMetaData.functionColumnInOut: return DasArgument.Direction.INOUT;
      case DatabaseMetaData.functionColumnOut: return DasArgument.Direction.OUT;
      case DatabaseMetaData.functionReturn: return DasArgument.Direction.RETURN;
      case DatabaseMetaData.functionColumnResult: return DasArgument.Direction.RESULT;
      default: return DasArgument.Direction.IN;
    }
  }

  public static class Grouping extends ClosableIt.GroupingIt<Routine, RoutineArgument> {
    public Grouping(@NotNull ClosableIt<RoutineArgument> items) {
      super(items);
    }

    @Override
    protected Routine groupOf(RoutineArgument item) {
      // This is the routine object that consecutive arguments of one routine share by identity.
      return item.routine;
    }
  }
}
