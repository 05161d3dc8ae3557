// Stand-in for the database meta-model: an object name and whether it was quoted.
package com.intellij.database.model;

public final class ObjectName {
  public final String name;
  public final boolean quoted;

  private ObjectName(String name, boolean quoted) {
    this.name = name;
    this.quoted = quoted;
  }

  public static ObjectName quoted(String name) {
    return name == null ? null : new ObjectName(name, true);
  }

  public static ObjectName plain(String name) {
    return name == null ? null : new ObjectName(name, false);
  }
}
