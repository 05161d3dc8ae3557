// Stand-in for the database dialects: what a database product supports.
package com.intellij.database.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;

public interface DatabaseDialectEx {
  Dbms getDbms();

  /** The kind of namespace a search path names (schema, database), or null when the database has none. */
  default ObjectKind getSearchPathObjectKind() {
    return null;
  }
}
