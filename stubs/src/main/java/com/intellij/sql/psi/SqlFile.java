// Stand-in for the SQL PSI (product subsystem): an SQL file.
package com.intellij.sql.psi;

import com.intellij.psi.PsiFile;

public interface SqlFile extends PsiFile {

  /** The objects the file's DDL statements define; no SQL parser here, so none. */
  default com.intellij.util.containers.JBIterable<? extends com.intellij.database.model.DasObject> getDdl() {
    return com.intellij.util.containers.JBIterable.empty();
  }

  /** Walks the file's PSI tree. */
  default com.intellij.psi.SyntaxTraverser<com.intellij.psi.PsiElement> traverser() {
    return com.intellij.psi.SyntaxTraverser.psiTraverser(this);
  }
}
