// Stand-in for the data types subsystem: how a value is compared.
package com.intellij.database.data.types;

public enum PredicateOperation {
  EQ
}
