// Stand-in for the database meta-model: a modifiable Cassandra trigger, run by its Java class.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModNamedElement;

public interface CassModTrigger extends BasicModNamedElement {
  @Override
  default ObjectKind getKind() {
    return ObjectKind.TRIGGER;
  }

  String getClassName();

  void setClassName(String className);
}
