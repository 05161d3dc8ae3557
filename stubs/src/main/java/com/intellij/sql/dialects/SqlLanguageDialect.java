// Stand-in for the SQL dialects (product subsystem): an SQL dialect, a language of its own.
package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.lang.Language;

public abstract class SqlLanguageDialect extends Language {
  protected SqlLanguageDialect(String id) {
    super(id);
  }

  public Dbms getDbms() {
    return Dbms.UNKNOWN;
  }

  public com.intellij.database.DatabaseFamilyId getFamilyId() {
    return com.intellij.database.DatabaseFamilyId.forDbms(getDbms());
  }

  public com.intellij.database.dialects.DatabaseDialect getDatabaseDialect() {
    return null;
  }

  public javax.swing.Icon getIcon() {
    return null;
  }

  public boolean isVariablePrefix(String prefix) {
    return false;
  }
}
