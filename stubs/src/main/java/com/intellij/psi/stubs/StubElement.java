// Stand-in for the host program: an index stub of a PSI element.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public interface StubElement<T extends PsiElement> {
  T getPsi();

  default StubElement<?> getParentStub() {
    return null;
  }

  default IStubElementType getStubType() {
    return null;
  }

  default StubElement<?> findChildStubByType(IStubElementType type) {
    return null;
  }
}
