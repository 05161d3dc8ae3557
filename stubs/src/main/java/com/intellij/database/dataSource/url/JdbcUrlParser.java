// Stand-in for the JDBC URL templates: the parameters a URL was parsed into.
package com.intellij.database.dataSource.url;

import java.util.Map;

public final class JdbcUrlParser {
  private final Map<String, String> myParameters;

  public JdbcUrlParser(Map<String, String> parameters) {
    myParameters = parameters;
  }

  public String getParameter(String name) {
    return myParameters.get(name);
  }
}
