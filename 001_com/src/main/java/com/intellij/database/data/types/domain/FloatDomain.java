/*
 * Domain for floating-point types: the physical type is always FLOAT, and the value bounds given
 * at construction are stored beside the name.
 */
package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;

import org.jetbrains.annotations.NotNull;

/**
 * A floating-point domain with its bounds.
 */
public class FloatDomain extends SimpleDomain {
  private final double myMin;
  private final double myMax;

  public FloatDomain(@NotNull String name, @NotNull ConversionPoint point, double min, double max) {
    super(name, point, PhysicalDomainType.FLOAT);
    myMin = min;
    myMax = max;
  }
}
