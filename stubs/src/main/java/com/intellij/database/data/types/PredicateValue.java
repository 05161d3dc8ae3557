// Stand-in for the data types subsystem: a value compared in a predicate, written as an SQL literal.
package com.intellij.database.data.types;

public final class PredicateValue {
  private final String myText;

  public PredicateValue(String text) {
    myText = text;
  }

  public String toSql() {
    return myText == null ? "NULL" : "'" + myText.replace("'", "''") + "'";
  }
}
