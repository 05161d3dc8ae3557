// Stand-in for the host program: a parsed file that may stand on its index stub.
package com.intellij.psi.impl.source;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubElement;

public abstract class PsiFileImpl implements PsiFile {
  /** The file's index stub; files are parsed here, so none. */
  public StubElement<?> getStub() {
    return null;
  }

  public <T> T findChildByClass(Class<T> aClass) {
    for (PsiElement child : getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  public Object getStubTree() {
    return null;
  }

  public StubElement<?> getGreenStub() {
    return getStub();
  }
}
