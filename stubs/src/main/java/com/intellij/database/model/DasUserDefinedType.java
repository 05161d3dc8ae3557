// Stand-in for the database meta-model: a user-defined type.
package com.intellij.database.model;

public interface DasUserDefinedType extends DasObject {
}
