/*
 * Turns each row of getProcedures or getFunctions into a new Routine of the given schema, filling
 * in its package, specific name, comment and kind.
 */
package com.intellij.database.dialects.base.introspector.jdbc.wrappers;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Routine;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Schema;
import com.intellij.database.model.DasRoutine;
import org.jetbrains.annotations.NotNull;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The routines of getProcedures (a procedure that returns a result is a function) or of
 * getFunctions. Where the driver has no catalogs, the catalog column holds the routine's package.
 */
public class RoutineIt extends MetaDataUtil.ResultSetIt<Routine> {
  private final Schema mySchema;
  private final boolean myNoCatalog;
  private final String myPrefix;

  public RoutineIt(@NotNull ResultSet rs, @NotNull Dbms dbms, @NotNull Schema schema, boolean noCatalog, boolean procedures) {
    super(rs);
    mySchema = schema;
    myNoCatalog = noCatalog;
    myPrefix = procedures ? "PROCEDURE_" : "FUNCTION_";
  }

  @Override
  protected Routine value() throws SQLException {
    String name = rs.getString(myPrefix + "NAME");
    // The catalog column gives the package only when noCatalog is set; otherwise the package is
    // null.
    Routine routine = new Routine(mySchema, myNoCatalog ? rs.getString(myPrefix + "CAT") : null, name);
    String specificName = rs.getString("SPECIFIC_NAME");
    // When there is no specific name, the plain name stands in, as it does in RoutineArgumentIt,
    // so that arguments and routines agree.
    routine.specificName = specificName == null ? name : specificName;
    routine.comment = rs.getString("REMARKS");
    // Rows from getFunctions are always functions, and PROCEDURE_TYPE is never read for them. A
    // row from getProcedures is a function only when its type equals procedureReturnsResult, so a
    // no-result type, an unknown type or an absent column (0) gives PROCEDURE.
    boolean function = myPrefix.equals("FUNCTION_") || rs.getInt("PROCEDURE_TYPE") == DatabaseMetaData.procedureReturnsResult;
    routine.kind = function ? DasRoutine.Kind.FUNCTION : DasRoutine.Kind.PROCEDURE;
    return routine;
  }
}
