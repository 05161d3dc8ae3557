// Stand-in for the SQL dialects (product subsystem): a built-in function or type of a dialect.
package com.intellij.sql.dialects.functions;

import com.intellij.sql.dialects.SqlLanguageDialect;

import java.util.Map;

public class SqlFunctionDefinition {
  public static void addSimpleType(Map<String, Object> types, String name, String specification, SqlLanguageDialect dialect) {
    types.put(name, specification);
  }
}
