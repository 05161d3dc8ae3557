// Stand-in for the database meta-model: the introspection version of each object kind; none is kept here, so each is 0.
package com.intellij.database.model;

public class PerObjectVersion {
  public int get(ObjectKind kind) {
    return 0;
  }
}
