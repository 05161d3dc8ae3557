package com.intellij.database.util;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * The letter case names are written in: upper, lower, or kept as they are (mixed, exact).
 */
public enum Case {
  UPPER, LOWER, MIXED, EXACT;

  @Nullable
  public String apply(@Nullable String text) {
    if (text == null) return null;
    return this == UPPER ? text.toUpperCase(Locale.ENGLISH) : this == LOWER ? text.toLowerCase(Locale.ENGLISH) : text;
  }
}
