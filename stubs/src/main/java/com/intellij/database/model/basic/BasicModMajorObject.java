// Stand-in for the database meta-model: a modifiable object that stands on its own in a schema.
package com.intellij.database.model.basic;

public interface BasicModMajorObject extends BasicMajorObject, BasicModElement {
}
