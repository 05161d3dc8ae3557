// Stand-in for the database meta-model: a user-defined type of a schema.
package com.intellij.database.model.basic;

public interface BasicUserDefinedType extends BasicSchemaObject {
}
