// Stand-in for the database meta-model: an element of a data source (table, column...), over a model object.
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;
import com.intellij.psi.PsiElement;

public interface DbElement extends PsiElement, DasObject {
  @Override
  String getName();

  DbDataSource getDataSource();

  /** The model object this element stands for. */
  Object getDelegate();

  default boolean isWritable() {
    return false;
  }

  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() {
    return null;
  }

  @Override
  DbElement getParent();
}
