package com.intellij.database.data.types;

/**
 * The kind of Java value a column's values are converted through.
 */
public enum ConversionPoint {
  TEXT, CHAR, VARCHAR, NUMBER, BIG_DECIMAL, SINGLE_PRECISION, DOUBLE_PRECISION, BOOLEAN, BLOB,
  DATE, TIME, TIMESTAMP, INTERVAL, UUID, UNKNOWN
}
