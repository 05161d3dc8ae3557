// Stand-in for the database meta-model: the modifiable root element of a model.
package com.intellij.database.model.basic;

public interface BasicModRoot extends BasicRoot, BasicModElement {

  default void setServerVersion(com.intellij.database.util.Version version) {
  }

  /** Removes all the root's children. */
  default void dropChildren() {
  }
}
