// Stand-in for the database meta-model: a modifiable element at a position among its siblings.
package com.intellij.database.model.basic;

public interface BasicModArrangedElement extends BasicArrangedElement, BasicModElement {
  void setPosition(short position);
}
