// Stand-in for the SQL PSI (product subsystem): a reference node.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;

/**
 * Name comes from the identifier child, qualifier from an expression child; getReference builds a
 * new reference per call.
 */
public class SqlReferenceExpressionImpl extends SqlCompositeElementImpl implements SqlReferenceExpression {
  public SqlReferenceExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public SqlReferenceElementType getReferenceElementType() {
    return getElementType() instanceof SqlReferenceElementType t ? t : null;
  }

  @Override
  public SqlIdentifier getIdentifier() {
    return findChildByClass(SqlIdentifier.class);
  }

  @Override
  public String getName() {
    SqlIdentifier identifier = getIdentifier();
    return identifier == null ? null : identifier.getText();
  }

  @Override
  public SqlExpression getQualifierExpression() {
    return findChildByClass(SqlExpression.class);
  }

  @Override
  public com.intellij.psi.PsiReference getReference() {
    return new SqlReferenceImpl(this);
  }
}
