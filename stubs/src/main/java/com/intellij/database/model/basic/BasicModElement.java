// Stand-in for the database meta-model: a modifiable model element.
package com.intellij.database.model.basic;

import java.util.Map;

public interface BasicModElement extends BasicElement {
  default void importProperties(Map<String, String> properties) {
  }
}
