// Stand-in for the database dialects: the database product a dialect speaks to.
package com.intellij.database.dialects;

import com.intellij.database.Dbms;

public interface DatabaseDialect {
  Dbms getDbms();
}
