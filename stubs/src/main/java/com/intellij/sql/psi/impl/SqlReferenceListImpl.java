// Stand-in for the SQL PSI (product subsystem): a parenthesized list of references, as in PRIMARY KEY (a, b).
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlReferenceExpression;

import java.util.ArrayList;
import java.util.List;

public class SqlReferenceListImpl extends SqlCompositeElementImpl {
  public SqlReferenceListImpl(IElementType type) {
    super(type);
  }

  public List<SqlReferenceExpression> getReferenceList() {
    List<SqlReferenceExpression> result = new ArrayList<>();
    for (PsiElement e = getFirstChild(); e != null; e = e.getNextSibling()) {
      if (e instanceof SqlReferenceExpression reference) result.add(reference);
    }
    return result;
  }
}
