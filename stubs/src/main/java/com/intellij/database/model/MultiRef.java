// Stand-in for the database meta-model: a reference to several objects by name.
package com.intellij.database.model;

public interface MultiRef<T extends DasObject> {
  int size();

  Iterable<String> names();
}
