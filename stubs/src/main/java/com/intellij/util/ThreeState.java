// Stand-in for the host program: yes, no or unsure.
package com.intellij.util;

public enum ThreeState {
  YES, NO, UNSURE;

  public static ThreeState fromBoolean(boolean value) {
    return value ? YES : NO;
  }

  /** YES is true, NO is false; UNSURE has no answer. */
  public boolean toBoolean() {
    if (this == UNSURE) throw new IllegalStateException("Must be definite: " + this);
    return this == YES;
  }
}
