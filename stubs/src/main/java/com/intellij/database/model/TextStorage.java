// Stand-in for the database meta-model: where a model keeps the source texts of its objects.
package com.intellij.database.model;

public interface TextStorage {
}
