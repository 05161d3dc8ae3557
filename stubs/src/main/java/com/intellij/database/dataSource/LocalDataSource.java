// Stand-in for the database tools' data source: its driver properties, held in memory.
package com.intellij.database.dataSource;

import java.util.HashMap;
import java.util.Map;

public class LocalDataSource {
  private final Map<String, String> myDriverProperties = new HashMap<>();

  public Map<String, String> getDriverProperties() {
    return myDriverProperties;
  }
}
