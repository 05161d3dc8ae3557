// Stand-in for the host program's EL support: a variable the expression language provides implicitly.
package com.intellij.psi.impl.source.jsp;

import com.intellij.psi.PsiVariable;

public interface ELImplicitVariable extends PsiVariable {
  String getLocationString();
}
