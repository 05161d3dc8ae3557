package com.intellij.database.dialects.base;

/**
 * What a dialect knows of its database's data types; one kind per database.
 */
public class TypeHelper {
  public static class DerbyTypeHelper extends TypeHelper {
  }
}
