// Stand-in for the SQL PSI (product subsystem): a name that refers to an object.
package com.intellij.sql.psi;

public interface SqlReferenceExpression extends SqlExpression, SqlNameElement {
  SqlReferenceElementType getReferenceElementType();

  SqlIdentifier getIdentifier();

  String getName();

  SqlExpression getQualifierExpression();

  /** Whether the name is written in quotes. */
  default boolean isQuotedIdentifier() {
    SqlIdentifier identifier = getIdentifier();
    return identifier != null && com.intellij.database.util.DbSqlUtil.isQuoted(identifier);
  }

  default com.intellij.psi.PsiElement resolve() {
    return null;
  }

  /** Renames the reference; no SQL parser builds the new name here, so the reference stays as it is. */
  default com.intellij.psi.PsiElement setName(String name) {
    return this;
  }
}
