// Stand-in for the data types subsystem: the default comparison.
package com.intellij.database.data.types;

import java.util.EnumSet;
import java.util.Set;

public final class PredicateSpecKt {
  public static final Set<PredicateOperation> DEFAULT_OPS = EnumSet.of(PredicateOperation.EQ);

  private PredicateSpecKt() {
  }
}
