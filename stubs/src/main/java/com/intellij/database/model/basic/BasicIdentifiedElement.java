// Stand-in for the database meta-model: an element with a numeric object id (Long.MIN_VALUE: none).
package com.intellij.database.model.basic;

public interface BasicIdentifiedElement extends BasicElement {
  long getObjectId();
}
