// Stand-in for the SQL PSI (product subsystem): a definition of a named object.
package com.intellij.sql.psi;

public interface SqlDefinition extends SqlElement, com.intellij.database.model.DasObject {
  SqlNameElement getNameElement();

  /** Whether the name is written in quotes. */
  default boolean isNameQuoted() {
    SqlNameElement name = getNameElement();
    return name != null && com.intellij.database.util.DbSqlUtil.isQuoted(name);
  }

  @Override
  default com.intellij.database.model.ObjectKind getKind() {
    return com.intellij.database.model.ObjectKind.NONE;
  }

  /** Renames the definition; no SQL parser builds the new name here, so the definition stays as it is. */
  default com.intellij.psi.PsiElement setName(String name) {
    return this;
  }
}
