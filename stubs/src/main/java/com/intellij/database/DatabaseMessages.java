// Stand-in for the database tools' message bundle of the console (no bundle file ships: gives the key back).
package com.intellij.database;

public final class DatabaseMessages {
  public static String message(String key, Object... params) {
    return key;
  }
}
