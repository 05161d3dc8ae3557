// Stand-in for the database meta-model: the kind of a Microsoft SQL server.
package com.intellij.database.model.properties;

public enum MsServerType {
  UNKNOWN, AZURE, SERVER
}
