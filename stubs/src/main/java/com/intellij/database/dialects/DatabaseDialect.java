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
}
