// Stand-in for the database meta-model: a modifiable schema, current or not, shown or not.
package com.intellij.database.model.basic;

import com.intellij.database.model.ObjectKind;

public interface BasicModSchema extends BasicSchema, BasicModNamedElement, BasicModIdentifiedElement {
  @Override
  default ObjectKind getKind() {
    return ObjectKind.SCHEMA;
  }

  void setCurrent(boolean current);

  boolean isVisible();

  void setVisible(boolean visible);
}
