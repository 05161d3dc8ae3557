// Stand-in for the SQL PSI (product subsystem): the reference of a name node; it resolves to what the node resolves to, and offers no variants (no resolve engine here).
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;

import java.util.EnumSet;
import java.util.Set;

public class SqlReferenceImpl implements PsiReference {
  private final SqlReferenceExpression myElement;

  public SqlReferenceImpl(SqlReferenceExpression element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public TextRange getRangeInElement() {
    return new TextRange(0, myElement.getText().length());
  }

  @Override
  public PsiElement resolve() {
    return myElement.resolve();
  }

  /** Whether the name resolves to exactly one target. */
  public boolean resolveStrict() {
    return resolve() != null;
  }

  public SqlExpression getQualifier() {
    return myElement.getQualifierExpression();
  }

  public SqlReferenceElementType getReferenceElementType() {
    return myElement.getReferenceElementType();
  }

  /** The kinds of object the name may stand for: the kind its node type names. */
  public Set<ObjectKind> getExpectedTargetTypesStrict(SqlLanguageDialectEx dialect) {
    SqlReferenceElementType type = getReferenceElementType();
    return type == null || type.getTargetKind() == null ? EnumSet.noneOf(ObjectKind.class) : EnumSet.of(type.getTargetKind());
  }

  public boolean initExpectedTargetTypes(SqlScopeProcessor processor) {
    return true;
  }

  public boolean processResolveVariants(SqlScopeProcessor processor) {
    return true;
  }
}
