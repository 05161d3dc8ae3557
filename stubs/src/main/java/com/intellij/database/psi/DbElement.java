// Stand-in for the database meta-model: an element of a data source (table, column...).
package com.intellij.database.psi;

import com.intellij.psi.PsiElement;

public interface DbElement extends PsiElement {
  String getName();
}
