// Stand-in for the SQL PSI (product subsystem): makes PSI from text (no parser here: a reference holds its text as one identifier).
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlTokens;

public final class SqlPsiElementFactory {
  public static SqlReferenceExpression createReferenceFromText(String text, SqlLanguageDialect dialect, SqlReferenceElementType type,
                                                               PsiElement context) {
    SqlReferenceExpressionImpl reference = new SqlReferenceExpressionImpl(type);
    reference.rawAddChildren(new SqlIdentifierImpl(SqlTokens.SQL_IDENT, text));
    return reference;
  }
}
