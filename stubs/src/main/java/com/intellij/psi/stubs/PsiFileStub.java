// Stand-in for the host: the stub of a file.
package com.intellij.psi.stubs;

public interface PsiFileStub<T extends com.intellij.psi.PsiElement> extends StubElement<T> {

  default com.intellij.psi.tree.IElementType getType() {
    return getStubType();
  }
}
