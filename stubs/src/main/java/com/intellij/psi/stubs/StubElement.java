// Stand-in for the host program: an index stub of a PSI element.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public interface StubElement<T extends PsiElement> {
  T getPsi();
}
