// Stand-in for the database meta-model: a table index.
package com.intellij.database.model;

public interface DasIndex extends DasTableChild {
  enum Sorting { ASC, DESC }

  boolean isUnique();
}
