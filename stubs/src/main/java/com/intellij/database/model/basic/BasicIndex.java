// Stand-in for the database meta-model: a model element of its kind.
package com.intellij.database.model.basic;

import java.util.List;

public interface BasicIndex extends BasicNamedElement {
  BasicTableOrView getTable();

  BasicLikeTable getLikeTable();

  List<String> getColNames();

  boolean isUnique();

  /** The condition of a partial index, or null. */
  default String getCondition() {
    return null;
  }
}
