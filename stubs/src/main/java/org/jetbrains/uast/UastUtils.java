// Stand-in for the host program: UAST helpers (here a UAST element is its own PSI, see toUElement).
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

public class UastUtils {
  public static UElement getUParentForIdentifier(PsiElement identifier) {
    PsiElement parent = identifier.getParent();
    return parent instanceof UElement ? (UElement)parent : null;
  }

  public static UClass getContainingUClass(UElement element) {
    return PsiTreeUtil.getParentOfType(element.getJavaPsi(), UClass.class, true);
  }
}
