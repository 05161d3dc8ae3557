// Stand-in for the host program: what the usage view of a refactoring shows.
package com.intellij.usageView;

import com.intellij.psi.PsiElement;

public interface UsageViewDescriptor {
  PsiElement[] getElements();

  String getProcessedElementsHeader();

  String getCodeReferencesText(int usagesCount, int filesCount);

  String getCommentReferencesText(int usagesCount, int filesCount);
}
