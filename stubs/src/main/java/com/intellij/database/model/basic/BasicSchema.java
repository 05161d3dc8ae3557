// Stand-in for the database meta-model: a schema.
package com.intellij.database.model.basic;

public interface BasicSchema extends BasicElement {
}
