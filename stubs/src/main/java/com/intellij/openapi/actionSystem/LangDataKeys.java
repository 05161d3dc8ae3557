// Stand-in for the host program: the language keys of a data context.
package com.intellij.openapi.actionSystem;

import com.intellij.psi.PsiElement;

public final class LangDataKeys {
  public static final DataKey<PsiElement[]> PSI_ELEMENT_ARRAY = DataKey.create("psi.Element.array");
}
