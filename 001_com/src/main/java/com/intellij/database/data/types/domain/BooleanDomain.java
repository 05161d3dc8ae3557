/*
 * Domain for true/false types; it adds nothing to SimpleDomain but fixing the physical type to
 * BOOLEAN.
 */
package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;

import org.jetbrains.annotations.NotNull;

/**
 * A true/false domain.
 */
public class BooleanDomain extends SimpleDomain {

  public BooleanDomain(@NotNull String name, @NotNull ConversionPoint point) {
    super(name, point, PhysicalDomainType.BOOLEAN);

  }
}
