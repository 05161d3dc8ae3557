// Stand-in for the Spring model: a Spring gutter icon that merges with others of its group.
package com.intellij.spring.gutter.groups;

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;

import javax.swing.Icon;

public class SpringGroupMergeableLineMarkerInfo extends LineMarkerInfo<PsiElement> {
  private final int myWeight;

  public SpringGroupMergeableLineMarkerInfo(PsiElement element, TextRange range, Icon icon, int weight,
                                            Function<? super PsiElement, String> tooltipProvider,
                                            GutterIconNavigationHandler<PsiElement> navigationHandler) {
    super(element, range, icon, tooltipProvider, navigationHandler);
    // The weight is stored but nothing reads it, and the class extends plain LineMarkerInfo, so no
    // merging with other markers takes place, unlike the platform class, which merges markers of
    // one group.
    myWeight = weight;
  }
}
