// Stand-in for the database meta-model: the introspection version of each object kind; none is kept here, so each is 0.
package com.intellij.database.model;

public class PerObjectVersion {
  public int get(ObjectKind kind) {
    return 0;
  }

  /** The version every kind of an introspector that keeps no versions of its own has. */
  public static final class DEFAULT extends PerObjectVersion {
    public static final DEFAULT INSTANCE = new DEFAULT();
  }
}
