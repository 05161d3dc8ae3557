/*
 * Domain for byte-string types: it pins the physical type to BINARY and keeps a length limit
 * beside the name.
 */
package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;

import org.jetbrains.annotations.NotNull;

/**
 * A byte-string domain with its largest length.
 */
public class BinaryDomain extends SimpleDomain {
  private final long myMaxLength;

  public BinaryDomain(@NotNull String name, @NotNull ConversionPoint point, long maxLength) {
    super(name, point, PhysicalDomainType.BINARY);
    myMaxLength = maxLength;
  }
}
