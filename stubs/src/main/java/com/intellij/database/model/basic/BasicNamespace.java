// Stand-in for the database meta-model: a namespace (database or schema) of a basic model.
package com.intellij.database.model.basic;

public interface BasicNamespace extends BasicElement {
}
