// Stand-in for the database meta-model: how a database folds the letter case of identifiers.
package com.intellij.database.util;

import java.util.Locale;

public enum Case {
  UPPER(false), LOWER(false), MIXED(false), EXACT(true);

  /** Whether names in this case are told apart by the case of their letters. */
  public final boolean sensitive;

  Case(boolean sensitive) {
    this.sensitive = sensitive;
  }

  /** The case the letters of the text are in; null when it has none. */
  public static Case forString(String text) {
    boolean upper = false, lower = false;
    for (int i = 0; i < text.length(); i++) {
      upper |= Character.isUpperCase(text.charAt(i));
      lower |= Character.isLowerCase(text.charAt(i));
    }
    return upper && lower ? MIXED : upper ? UPPER : lower ? LOWER : null;
  }

  /** The text in this case: upper or lower, or as it is for mixed and exact. */
  public String apply(String text) {
    if (text == null) return null;
    return this == UPPER ? text.toUpperCase(Locale.ENGLISH) : this == LOWER ? text.toLowerCase(Locale.ENGLISH) : text;
  }
}
