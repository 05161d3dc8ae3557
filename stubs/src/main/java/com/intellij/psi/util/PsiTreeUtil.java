// Stand-in for the host program: walks the PSI tree.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public class PsiTreeUtil {
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    PsiElement e = element == null || !strict ? element : element.getParent();
    while (e != null && !aClass.isInstance(e)) e = e.getParent();
    return aClass.cast(e);
  }
}
