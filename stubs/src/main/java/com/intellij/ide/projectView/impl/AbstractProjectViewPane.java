// Stand-in for the host program: the project view (no drags here: nothing is transferred).
package com.intellij.ide.projectView.impl;

import com.intellij.ide.dnd.DnDEvent;
import com.intellij.psi.PsiElement;

public abstract class AbstractProjectViewPane {
  public static PsiElement[] getTransferedPsiElements(DnDEvent event) {
    return null;
  }
}
