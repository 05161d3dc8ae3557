// Stand-in for the database meta-model: receives an element's properties as name and value.
package com.intellij.database.model;

public interface NameValueConsumer<T> {
  void accept(String name, T value);
}
