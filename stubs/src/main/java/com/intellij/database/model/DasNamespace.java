// Stand-in for the database meta-model: a database or schema.
package com.intellij.database.model;

public interface DasNamespace extends DasObject {
}
