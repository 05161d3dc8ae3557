/*
 * Base domain holding a name, conversion point and physical type; subclasses such as BinaryDomain
 * pass a fixed physical type to it.
 */
package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;

import org.jetbrains.annotations.NotNull;

/**
 * A domain known by its name, conversion point and physical type alone.
 */
public class SimpleDomain implements Domain {
  private final String myName;
  private final ConversionPoint myPoint;
  private final PhysicalDomainType myDomainType;

  public SimpleDomain(@NotNull String name, @NotNull ConversionPoint point, @NotNull PhysicalDomainType domainType) {
    myName = name;
    myPoint = point;
    myDomainType = domainType;
  }

  @NotNull
  @Override
  public String simpleName() {
    return myName;
  }

  /**
   * Same as simpleName here, since a plain domain carries no parameters; FractionDomain overrides
   * it to append its digits.
   */
  @NotNull
  @Override
  public String name() {
    return myName;
  }

  @NotNull
  @Override
  public ConversionPoint getPoint() {
    return myPoint;
  }

  @NotNull
  public PhysicalDomainType getDomainType() {
    return myDomainType;
  }
}
