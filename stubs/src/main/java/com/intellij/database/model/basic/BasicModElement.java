// Stand-in for the database meta-model: a modifiable model element.
package com.intellij.database.model.basic;

import java.util.Map;

/**
 * Every default here does nothing, gives false, or gives no families.
 */
public interface BasicModElement extends BasicElement {
  default boolean isDropped() {
    return false;
  }

  default void importProperties(Map<String, String> properties) {
  }

  /** Sets the element's name. */
  default void setName(String name) {
  }

  @Override
  default java.util.List<? extends com.intellij.database.model.families.ModFamily<? extends BasicModElement>> getFamilies() {
    return java.util.List.of();
  }

  @Override
  default com.intellij.database.model.families.ModFamily<? extends BasicModElement> familyOf(com.intellij.database.model.ObjectKind kind) {
    return null;
  }
}
