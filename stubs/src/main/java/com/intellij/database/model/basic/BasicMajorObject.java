// Stand-in for the database meta-model: an object that stands on its own in a schema (table, view, routine...).
package com.intellij.database.model.basic;

public interface BasicMajorObject extends BasicSchemaObject {
}
