// Stand-in for the database meta-model: a table column.
package com.intellij.database.model;

public interface DasColumn extends DasTypedObject, DasTableChild {
  enum Attribute { AUTO_GENERATED, COMPUTED }

  default java.util.Set<Attribute> getAttributes() {
    return java.util.Set.of();
  }

  default boolean isNotNull() {
    return false;
  }

  default String getDefault() {
    return null;
  }
}
