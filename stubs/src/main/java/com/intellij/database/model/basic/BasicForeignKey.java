// Stand-in for the database meta-model: a foreign key and the table it references.
package com.intellij.database.model.basic;

public interface BasicForeignKey extends BasicConstraint {
  BasicLikeTable getRefTable();

  java.util.List<String> getColNames();

  java.util.List<String> getRefColNames();
}
