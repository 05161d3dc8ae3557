package com.intellij.database.data.types.domain;

import com.intellij.database.data.types.ConversionPoint;

import org.jetbrains.annotations.NotNull;

/**
 * The kind of values a column type holds: its name and the point its values are converted through.
 */
public interface Domain {
  /** The type name alone, as registered. */
  @NotNull
  String simpleName();

  /** The type name as written for a column, with its parameters where it has any. */
  @NotNull
  String name();

  @NotNull
  ConversionPoint getPoint();
}
