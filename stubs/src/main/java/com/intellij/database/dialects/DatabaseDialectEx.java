// Stand-in for the database dialects: what a database product supports.
package com.intellij.database.dialects;

import com.intellij.database.Dbms;

public interface DatabaseDialectEx {
  Dbms getDbms();
}
