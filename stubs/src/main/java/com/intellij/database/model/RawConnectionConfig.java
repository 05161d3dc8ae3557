// Stand-in for the database meta-model: the connection settings of a data source.
package com.intellij.database.model;

public interface RawConnectionConfig extends DasObject {
  String getUrl();

  default String getDriverClass() {
    return null;
  }
}
