package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;

import org.jetbrains.annotations.NotNull;

/**
 * A character-string domain with its largest length, the length a bare type name means (-1: none)
 * and whether a column may declare a smaller one.
 */
public class TextDomain extends SimpleDomain {
  private final long myMaxLength;
  private final long myDefaultLength;
  private final boolean myNarrowable;

  public TextDomain(@NotNull String name, @NotNull ConversionPoint point, long maxLength) {
    this(name, point, maxLength, -1L, false);
  }

  public TextDomain(@NotNull String name, @NotNull ConversionPoint point, long maxLength, long defaultLength, boolean narrowable) {
    super(name, point, PhysicalDomainType.TEXT);
    myMaxLength = maxLength;
    myDefaultLength = defaultLength;
    myNarrowable = narrowable;
  }
}
