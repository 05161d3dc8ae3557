package com.intellij.database.remote.jdbc.impl;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A time or timestamp with its zone, kept as the database's text.
 */
public class ZonedValue implements Serializable {
  private final String myValue;

  public ZonedValue(@NotNull String value) {
    myValue = value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ZonedValue && myValue.equals(((ZonedValue)o).myValue);
  }

  @Override
  public int hashCode() {
    return myValue.hashCode();
  }

  @Override
  public String toString() {
    return myValue;
  }
}
