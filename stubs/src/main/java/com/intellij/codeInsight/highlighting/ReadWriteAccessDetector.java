// Stand-in for the host program: tells whether an expression is read or written.
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.PsiElement;

public abstract class ReadWriteAccessDetector {
  public enum Access {Read, Write, ReadWrite}

  public abstract Access getExpressionAccess(PsiElement expression);
}
