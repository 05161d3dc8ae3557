// Stand-in for the MongoDB shell language (product subsystem): a reference in a shell script.
package com.intellij.sql.dialects.mongo.js.psi;

import com.intellij.psi.PsiElement;

public interface MongoJSReferenceExpression extends PsiElement {
  PsiElement getNameElement();
}
