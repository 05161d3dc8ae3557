// Stand-in for the MongoDB shell language (product subsystem): what a shell reference resolves to.
package com.intellij.sql.dialects.mongo.js.psi.resolve.symbols;

import com.intellij.psi.PsiElement;

public interface MongoJSSymbol {
  PsiElement getSource();

  boolean isValid();
}
