// Stand-in for the database meta-model: a table key (primary or unique) over columns.
package com.intellij.database.model;

public interface DasTableKey extends DasTableChild {
  boolean isPrimary();

  MultiRef<? extends DasTypedObject> getColumnsRef();
}
