// Stand-in for the SQL dialects (product subsystem): loads function definitions (the data files are not here: loads give nothing) and tells which types take which.
package com.intellij.sql.dialects.functions;

import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasRoutine;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlType;
import com.intellij.util.containers.JBIterable;

import java.util.HashMap;
import java.util.Map;

public final class SqlFunctionsUtil {
  public static Map<String, Object> loadFunctionDefinition(SqlLanguageDialect dialect) {
    return new HashMap<>();
  }

  public static JBIterable<DasArgument> getAcceptedArguments(DasRoutine routine) {
    return JBIterable.from(null);
  }

  /** Whether a value of the type fits where the target type is expected: an unknown type fits anywhere, an integer where a real is. */
  public static boolean isAssignable(SqlType target, SqlType type) {
    SqlType.Category to = target.getCategory(), from = type.getCategory();
    return to == from || to == SqlType.Category.UNKNOWN || from == SqlType.Category.UNKNOWN ||
           to == SqlType.Category.REAL && from == SqlType.Category.INTEGER;
  }

  /** Whether a value of the type fits the routine's argument. */
  public static boolean isAssignable(DasArgument argument, SqlType type, com.intellij.sql.dialects.SqlLanguageDialectEx dialect) {
    return isAssignable(com.intellij.sql.psi.impl.SqlImplUtil.getSqlType(argument, dialect, null), type);
  }

  /** Whether the expression, of the type, fits the parameter; only a simple parameter has a type to check. */
  public static boolean isAssignable(SqlFunctionDefinition.Parameter param, SqlExpression expression, SqlType type) {
    return param instanceof SqlFunctionDefinition.SimpleParameter && isAssignable(((SqlFunctionDefinition.SimpleParameter)param).getType(), type);
  }
}
