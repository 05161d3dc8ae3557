// Stand-in for the host program: the common keys of a data context.
package com.intellij.openapi.actionSystem;

import com.intellij.psi.PsiElement;

public final class CommonDataKeys {
  public static final DataKey<PsiElement> PSI_ELEMENT = DataKey.create("psi.Element");
}
