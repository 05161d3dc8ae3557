// Stand-in for the SQL plug-in's message bundle (no bundle file ships: gives the key back).
package com.intellij.sql;

public final class SqlMessages {
  public static String message(String key, Object... params) {
    return key;
  }
}
