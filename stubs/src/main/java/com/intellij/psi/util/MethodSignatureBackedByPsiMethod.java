// Stand-in for the host program: a method signature of a declared method.
package com.intellij.psi.util;

import com.intellij.psi.PsiMethod;

public interface MethodSignatureBackedByPsiMethod {
  PsiMethod getMethod();
}
