// Stand-in for the database meta-model: a foreign key and its update/delete rules.
package com.intellij.database.model;

public interface DasForeignKey extends DasTableChild {
  enum RuleAction { CASCADE, NO_ACTION, RESTRICT, SET_DEFAULT, SET_NULL }

  enum Deferrability { INITIALLY_DEFERRED, INITIALLY_IMMEDIATE, NOT_DEFERRABLE }

  /** The key's columns in its own table. */
  MultiRef<? extends DasTypedObject> getColumnsRef();
}
