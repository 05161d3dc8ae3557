// Stand-in for the JavaScript plug-in: the index of implicit elements (the indexes are not part of this build).
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class JSImplicitElementsIndex {
  private JSImplicitElementsIndex() {
  }

  /** An implicit element kept in the index by its offset in the file. */
  public interface JSElementProxy {
    OffsetBasedImplicitElement toOffsetBasedImplicitElement(PsiFile file);
  }

  public interface OffsetBasedImplicitElement extends JSImplicitElement {
    PsiElement getElementAtOffset();
  }
}
