// Stand-in for the database meta-model: a check constraint.
package com.intellij.database.model.basic;

public interface BasicCheck extends BasicConstraint {
  String getPredicate();

  /** The name of the table the check belongs to, where the table itself is not in the model. */
  default String getTableName() {
    return null;
  }
}
