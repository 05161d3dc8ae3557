// Stand-in for the database meta-model: the modifiable root element of a model.
package com.intellij.database.model.basic;

public interface BasicModRoot extends BasicRoot, BasicModElement {

  /** Removes all the root's children. */
  default void dropChildren() {
  }
}
