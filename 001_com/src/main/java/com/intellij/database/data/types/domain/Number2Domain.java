/*
 * Domain for exact numeric types: it fixes the physical type to NUMBER and records the largest
 * precision and scale plus a narrowable flag.
 */
package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;

import org.jetbrains.annotations.NotNull;

/**
 * An exact number domain with its largest precision and scale.
 */
public class Number2Domain extends SimpleDomain {
  private final int myMaxPrecision;
  private final int myMaxScale;
  private final boolean myNarrowable;

  /**
   * Subclasses such as PgNumber2Domain pass their limits through unchanged.
   */
  public Number2Domain(@NotNull String name, @NotNull ConversionPoint point, int maxPrecision, int maxScale, boolean narrowable) {
    super(name, point, PhysicalDomainType.NUMBER);
    myMaxPrecision = maxPrecision;
    myMaxScale = maxScale;
    myNarrowable = narrowable;
  }
}
