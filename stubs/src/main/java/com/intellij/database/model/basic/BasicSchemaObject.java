// Stand-in for the database meta-model: an object that belongs to a schema.
package com.intellij.database.model.basic;

public interface BasicSchemaObject extends BasicElement {
  /** The schema the element is in: its parent, when that is a schema. */
  default BasicSchema getSchema() {
    BasicElement parent = getParent();
    return parent instanceof BasicSchema ? (BasicSchema)parent : null;
  }

  default BasicElement getMajorObject() {
    return null;
  }
}
