// Stand-in for the host program: a gutter marker on an element.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import javax.swing.Icon;

public class LineMarkerInfo<T extends PsiElement> {
  private final T myElement;
  private final Icon myIcon;

  public LineMarkerInfo(T element, Icon icon) {
    myElement = element;
    myIcon = icon;
  }

  public T getElement() {
    return myElement;
  }
}
