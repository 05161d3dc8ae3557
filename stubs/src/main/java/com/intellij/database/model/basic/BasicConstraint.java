// Stand-in for the database meta-model: a constraint of a table.
package com.intellij.database.model.basic;

public interface BasicConstraint extends BasicNamedElement {
  BasicLikeTable getLikeTable();
}
