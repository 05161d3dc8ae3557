// Stand-in for the host program's EL support: takes the members an EL expression can resolve to.
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.psi.PsiMethod;

public interface ELElementProcessor {
  boolean processMethod(PsiMethod method);
}
