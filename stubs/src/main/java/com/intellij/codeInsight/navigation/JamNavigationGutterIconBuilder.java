// Stand-in for the host program: builds a gutter marker that navigates to model elements.
package com.intellij.codeInsight.navigation;

import com.intellij.codeInsight.daemon.RelatedItemLineMarkerInfo;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.Collection;
import java.util.List;

public class JamNavigationGutterIconBuilder<T> {
  private final Icon myIcon;
  private Collection<? extends T> myTargets = List.of();

  private JamNavigationGutterIconBuilder(Icon icon) {
    myIcon = icon;
  }

  public static <T> JamNavigationGutterIconBuilder<T> createJamGutterBuilder(Icon icon, Class<T> targetClass) {
    return new JamNavigationGutterIconBuilder<>(icon);
  }

  public static String getElementString(Object element) {
    return element == null ? null : element.toString();
  }

  /**
   * The tooltip title, popup title and alignment setters ignore their argument here, while the
   * host builder keeps them for the marker it builds.
   */
  public JamNavigationGutterIconBuilder<T> setTooltipTitle(String tooltipTitle) {
    return this;
  }

  public JamNavigationGutterIconBuilder<T> setPopupTitle(String popupTitle) {
    return this;
  }

  public JamNavigationGutterIconBuilder<T> setAlignment(GutterIconRenderer.Alignment alignment) {
    return this;
  }

  public JamNavigationGutterIconBuilder<T> setTargets(Collection<? extends T> targets) {
    myTargets = targets;
    return this;
  }

  public RelatedItemLineMarkerInfo<PsiElement> createLineMarkerInfo(PsiElement element) {
    return new RelatedItemLineMarkerInfo<>(element, myIcon, myTargets);
  }
}
