// Stand-in for the database meta-model: an object that lives in a schema.
package com.intellij.database.model;

public interface DasSchemaChild extends DasObject {
}
