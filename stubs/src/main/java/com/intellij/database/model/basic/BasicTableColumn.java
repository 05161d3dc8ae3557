// Stand-in for the database meta-model: a column of a table.
package com.intellij.database.model.basic;

public interface BasicTableColumn extends BasicLikeColumn {
  /** The numbers an identity column counts with, or null for a column that is none. */
  default com.intellij.database.model.SequenceIdentity getSequenceIdentity() {
    return null;
  }
}
