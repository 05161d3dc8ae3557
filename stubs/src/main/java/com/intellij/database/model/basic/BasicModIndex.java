// Stand-in for the database meta-model: a modifiable index.
package com.intellij.database.model.basic;

import java.util.Arrays;
import java.util.List;

public interface BasicModIndex extends BasicIndex, BasicModElement {
  void setColNames(List<String> colNames);

  void setUnique(boolean unique);

  default void setColNames(String... colNames) {
    setColNames(Arrays.asList(colNames));
  }
}
