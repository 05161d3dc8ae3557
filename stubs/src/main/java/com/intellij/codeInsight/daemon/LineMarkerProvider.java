// Stand-in for the host program: gives the gutter markers of elements (fast pass, then slow pass).
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

public interface LineMarkerProvider {
  LineMarkerInfo getLineMarkerInfo(PsiElement element);

  default void collectSlowLineMarkers(List<PsiElement> elements, Collection<LineMarkerInfo> result) {
  }
}
