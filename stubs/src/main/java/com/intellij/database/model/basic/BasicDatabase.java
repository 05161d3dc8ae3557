// Stand-in for the database meta-model: a database of a basic model.
package com.intellij.database.model.basic;

public interface BasicDatabase extends BasicNamespace {
  default boolean isCurrent() {
    return false;
  }
}
