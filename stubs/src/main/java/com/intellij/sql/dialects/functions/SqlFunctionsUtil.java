// Stand-in for the SQL dialects (product subsystem): loads function definitions (the data files are not here: loads give nothing).
package com.intellij.sql.dialects.functions;

import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DasRoutine;
import com.intellij.sql.dialects.SqlLanguageDialect;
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
}
