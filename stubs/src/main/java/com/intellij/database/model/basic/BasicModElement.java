// Stand-in for the database meta-model: a modifiable model element.
package com.intellij.database.model.basic;

import java.util.Map;

public interface BasicModElement extends BasicElement {
  default boolean isDropped() {
    return false;
  }

  default void importProperties(Map<String, String> properties) {
  }
}
