// Stand-in for the database tools' message bundle (no bundle file ships: gives the key back).
package com.intellij.database;

public final class DatabaseBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
