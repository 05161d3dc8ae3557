/*
 * Exact numeric domain that passes every constructor argument unchanged to Number2Domain, so its
 * class alone sets it apart.
 */
package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;

import org.jetbrains.annotations.NotNull;

/**
 * The exact number domain of the PostgreSQL family.
 */
public class PgNumber2Domain extends Number2Domain {
  public PgNumber2Domain(@NotNull String name, @NotNull ConversionPoint point, int maxPrecision, int maxScale, boolean narrowable) {
    super(name, point, maxPrecision, maxScale, narrowable);
  }
}
