package com.intellij.database.data.types;

/**
 * The size a column's type declares, such as the 3 of {@code timestamp(3)}; negative when none is given.
 */
public interface SizeProvider {
  int getSize();
}
