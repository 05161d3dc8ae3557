// Stand-in for the database meta-model: a column of a table or view.
package com.intellij.database.model.basic;

public interface BasicLikeColumn extends BasicElement {
  BasicLikeTable getLikeTable();

  com.intellij.database.model.DataType getDataType();

  default String getDefaultExpression() {
    return null;
  }

  default boolean isNotNull() {
    return false;
  }
}
