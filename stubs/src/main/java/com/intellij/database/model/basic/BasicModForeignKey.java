// Stand-in for the database meta-model: a foreign key that can be changed.
package com.intellij.database.model.basic;

public interface BasicModForeignKey extends BasicForeignKey, BasicModElement {
  @Override
  BasicTableOrView getRefTable();

  void setRefKeyName(String name);
}
