package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;
import com.intellij.database.data.types.SizeProvider;

import org.jetbrains.annotations.NotNull;

/**
 * A time domain with fractional seconds: the digits it holds (max), the digits a bare type name
 * means (default), and whether a column may declare fewer.
 */
public class FractionDomain extends SimpleDomain {
  private final int myMax;
  private final int myDefaultValue;
  private final boolean myNarrowable;

  public FractionDomain(@NotNull String name, @NotNull ConversionPoint point, @NotNull PhysicalDomainType domainType, int max) {
    this(name, point, domainType, max, max, true);
  }

  public FractionDomain(@NotNull String name,
                        @NotNull ConversionPoint point,
                        @NotNull PhysicalDomainType domainType,
                        int max,
                        int defaultValue,
                        boolean narrowable) {
    super(name, point, domainType);
    myMax = max;
    myDefaultValue = defaultValue;
    myNarrowable = narrowable;
  }

  public int getMax() {
    return myMax;
  }

  public int getDefaultValue() {
    return myDefaultValue;
  }

  public boolean isNarrowable() {
    return myNarrowable;
  }

  /** The digits are written out only where a column declared other than the default. */
  public boolean shouldParametrize() {
    return myNarrowable && myMax != myDefaultValue;
  }

  /** This domain, holding no more digits than the other fraction domain. */
  @NotNull
  public Domain narrow(@NotNull Domain o) {
    return o instanceof FractionDomain ? narrowTo(((FractionDomain)o).getMax()) : this;
  }

  /** This domain, holding no more digits than the column declares. */
  @NotNull
  public Domain narrow(@NotNull SizeProvider sizeProvider) {
    return narrowTo(sizeProvider.getSize());
  }

  @NotNull
  private Domain narrowTo(int digits) {
    if (!myNarrowable || digits < 0 || digits >= myMax) return this;
    return new FractionDomain(simpleName(), getPoint(), getDomainType(), digits, myDefaultValue, true);
  }

  @NotNull
  @Override
  public String name() {
    return shouldParametrize() ? simpleName() + "(" + myMax + ")" : simpleName();
  }
}
