/*
 * Domain for whole-number types, with the physical type fixed to INTEGER and the bounds stored
 * beside the name.
 */
package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;

import org.jetbrains.annotations.NotNull;

/**
 * A whole-number domain with its bounds.
 */
public class IntegerDomain extends SimpleDomain {
  /**
   * Doubles rather than longs, as in FloatDomain.
   */
  private final double myMin;
  private final double myMax;

  public IntegerDomain(@NotNull String name, @NotNull ConversionPoint point, double min, double max) {
    super(name, point, PhysicalDomainType.INTEGER);
    myMin = min;
    myMax = max;
  }
}
