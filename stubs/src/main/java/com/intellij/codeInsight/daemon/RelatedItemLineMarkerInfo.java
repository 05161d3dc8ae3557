// Stand-in for the host program: a gutter marker that leads to related items.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.Collection;

public class RelatedItemLineMarkerInfo<T extends PsiElement> extends LineMarkerInfo<T> {
  private final Collection<?> myTargets;

  public RelatedItemLineMarkerInfo(T element, Icon icon, Collection<?> targets) {
    super(element, icon);
    myTargets = targets;
  }

  /** What the marker navigates to. */
  public Collection<?> getTargets() {
    return myTargets;
  }
}
