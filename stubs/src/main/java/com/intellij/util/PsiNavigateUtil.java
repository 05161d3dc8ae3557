// Stand-in for the host program: opens an element in its editor (no screen here: nothing opens).
package com.intellij.util;

import com.intellij.psi.PsiElement;

public final class PsiNavigateUtil {
  public static void navigate(PsiElement element) {
  }
}
