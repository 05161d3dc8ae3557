// Stand-in for the database meta-model: a modifiable element with a numeric object id.
package com.intellij.database.model.basic;

public interface BasicModIdentifiedElement extends BasicIdentifiedElement, BasicModElement {
  void setObjectId(long objectId);
}
