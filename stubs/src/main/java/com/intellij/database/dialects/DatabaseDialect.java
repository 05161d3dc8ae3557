// Stand-in for the database dialects: the database product a dialect speaks to.
package com.intellij.database.dialects;

import com.intellij.database.Dbms;

public interface DatabaseDialect {
  Dbms getDbms();

  default String getDisplayName() {
    return getDbms().getDisplayName();
  }

  default com.intellij.database.DatabaseFamilyId getFamilyId() {
    return com.intellij.database.DatabaseFamilyId.forDbms(getDbms());
  }

  /** Whether the server gives the definition text of such objects. */
  default boolean supportsViewDefinition() { return false; }
  default boolean supportsSystemViewDefinition() { return false; }
  default boolean supportsProcedureDefinition() { return false; }
  default boolean supportsPackageDefinition() { return false; }
  default boolean supportsSequenceDefinition() { return false; }
  default boolean supportsSynonymDefinition() { return false; }
  default boolean supportsTableDefinition() { return false; }
}
