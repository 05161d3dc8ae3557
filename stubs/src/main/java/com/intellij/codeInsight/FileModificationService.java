// Stand-in for the host program: asks whether files may be changed (all may here).
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;

public final class FileModificationService {
  private static final FileModificationService ourInstance = new FileModificationService();

  public static FileModificationService getInstance() {
    return ourInstance;
  }

  /** Whether the elements' files may be changed: files here are never read-only to the host. */
  public boolean preparePsiElementsForWrite(PsiElement... elements) {
    return true;
  }
}
