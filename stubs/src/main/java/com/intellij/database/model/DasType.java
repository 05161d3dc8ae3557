// Stand-in for the database meta-model: the type of a column.
package com.intellij.database.model;

public interface DasType {
  String getSpecification();
}
