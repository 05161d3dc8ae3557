package com.intellij.sql.dialects.functions;

import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasRoutine;
import com.intellij.sql.dialects.SqlDialectImplUtil;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlType;
import com.intellij.util.containers.JBIterable;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Loads a dialect's built-in functions and tells which types take which. */
public final class SqlFunctionsUtil {
  /**
   * The built-in functions of the dialect by name, from functions.txt beside its class: a signature a
   * line, {@code NAME(parameter type, ...) type}. A name written without parentheses is called
   * without them; "table" before the name marks a function that stands where a table does. A type is
   * an {@link SqlType.Category} in lower case, or "any".
   */
  public static Map<String, Object> loadFunctionDefinition(SqlLanguageDialect dialect) {
    Map<String, Object> result = new LinkedHashMap<>();
    for (String line : SqlDialectImplUtil.loadLines(dialect, "functions.txt")) {
      boolean table = line.startsWith("table ");
      if (table) line = line.substring("table ".length()).trim();
      int open = line.indexOf('('), close = line.lastIndexOf(')');
      int nameEnd = open >= 0 ? open : line.indexOf(' ');
      String name = line.substring(0, nameEnd).trim();
      SqlFunctionDefinition.Parameter[] params = new SqlFunctionDefinition.Parameter[0];
      if (open >= 0 && close > open + 1) {
        String[] parts = line.substring(open + 1, close).split(",");
        params = new SqlFunctionDefinition.Parameter[parts.length];
        for (int i = 0; i < parts.length; i++) {
          String part = parts[i].trim();
          int space = part.lastIndexOf(' ');
          params[i] = new SqlFunctionDefinition.SimpleParameter(space < 0 ? "" : part.substring(0, space).trim(), type(part.substring(space + 1)));
        }
      }
      SqlFunctionDefinition function = (SqlFunctionDefinition)result.computeIfAbsent(name, n -> new SqlFunctionDefinition(
        n, table ? SqlFunctionDefinition.Location.TABLE : SqlFunctionDefinition.Location.EXPRESSION));
      function.addPrototype(open >= 0 ? SqlFunctionDefinition.BlockType.PARENTHESES : SqlFunctionDefinition.BlockType.NO_PARENTHESES,
                            type(line.substring(open >= 0 ? close + 1 : nameEnd).trim()), params);
    }
    return result;
  }

  /** The type a data file names, shown as it is written there. */
  private static SqlType type(String word) {
    SqlType.Category category = word.equals("any") ? SqlType.Category.UNKNOWN : SqlType.Category.valueOf(word.toUpperCase(Locale.ROOT));
    return new SqlType() {
      @Override
      public Category getCategory() {
        return category;
      }

      @Override
      public String getDisplayName() {
        return word;
      }
    };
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
