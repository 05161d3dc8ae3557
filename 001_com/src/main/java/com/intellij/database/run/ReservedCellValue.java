package com.intellij.database.run;

/**
 * Cell values that stand for no data: SQL NULL, the column default, a value the database
 * generates or computes, and a value not set yet.
 */
public enum ReservedCellValue {
  NULL, DEFAULT, GENERATED, COMPUTED, UNSET
}
