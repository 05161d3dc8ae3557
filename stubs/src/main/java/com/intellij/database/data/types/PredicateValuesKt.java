// Stand-in for the data types subsystem: a predicate value from text.
package com.intellij.database.data.types;

public final class PredicateValuesKt {
  private PredicateValuesKt() {
  }

  public static PredicateValue predicateValue(String text) {
    return new PredicateValue(text);
  }
}
