// Stand-in for the database meta-model: a database object.
package com.intellij.database.model;

public interface DasObject {
  String getName();

  ObjectKind getKind();

  DasObject getDasParent();
}
