package com.intellij.database.schemaEditor.generation;

import com.intellij.database.model.DasObject;
import com.intellij.openapi.util.Key;

/** The keys by which the DDL graph hands its operations their data. */
public final class DdlGraph {
  /** On an alter operation's data: the object as it is to become. */
  public static final Key<DasObject> ALTER_TO = Key.create("ALTER_TO");

  private DdlGraph() {
  }
}
