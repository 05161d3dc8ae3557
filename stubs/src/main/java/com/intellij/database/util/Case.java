// Stand-in for the database meta-model: how a database folds the letter case of identifiers.
package com.intellij.database.util;

public enum Case {
  UPPER, LOWER, MIXED, EXACT
}
