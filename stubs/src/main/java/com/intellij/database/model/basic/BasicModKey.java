// Stand-in for the database meta-model: a modifiable key.
package com.intellij.database.model.basic;

import java.util.Arrays;
import java.util.List;

public interface BasicModKey extends BasicKey, BasicModElement {
  void setColNames(List<String> colNames);

  default void setColNames(String... colNames) {
    setColNames(Arrays.asList(colNames));
  }

  void setPrimary(boolean primary);
}
