// Stand-in for the database meta-model: a table or view.
package com.intellij.database.model;

public interface DasTable extends DasObject {
  default boolean isSystem() {
    return false;
  }
}
