// Stand-in for the JDBC URL templates: no driver URL templates here, so no URL is parsed.
package com.intellij.database.dataSource.url;

import com.intellij.database.dataSource.LocalDataSourceCore;

public final class JdbcUrlParserUtil {
  private JdbcUrlParserUtil() {
  }

  public static JdbcUrlParser parsed(LocalDataSourceCore dataSource) {
    return null;
  }
}
