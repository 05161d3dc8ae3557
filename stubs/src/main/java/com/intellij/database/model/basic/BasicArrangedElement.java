// Stand-in for the database meta-model: an element at a position among its siblings.
package com.intellij.database.model.basic;

public interface BasicArrangedElement extends BasicElement {
  short getPosition();
}
