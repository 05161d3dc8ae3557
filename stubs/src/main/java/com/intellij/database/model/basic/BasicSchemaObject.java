// Stand-in for the database meta-model: an object that belongs to a schema.
package com.intellij.database.model.basic;

public interface BasicSchemaObject extends BasicElement {
  BasicSchema getSchema();

  default BasicElement getMajorObject() {
    return null;
  }
}
