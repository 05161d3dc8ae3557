// Stand-in for the database meta-model: a primary or unique key.
package com.intellij.database.model.basic;

import java.util.List;

public interface BasicKey extends BasicConstraint {
  List<String> getColNames();

  default boolean isPrimary() {
    return false;
  }
}
