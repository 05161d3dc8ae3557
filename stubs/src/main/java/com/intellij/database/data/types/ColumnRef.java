// Stand-in for the data types subsystem: a column named in a predicate.
package com.intellij.database.data.types;

public final class ColumnRef {
  private final String myName;

  public ColumnRef(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
