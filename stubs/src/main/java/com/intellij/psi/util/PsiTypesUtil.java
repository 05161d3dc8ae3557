// Stand-in for the host program: type helpers.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

public class PsiTypesUtil {
  public static PsiClass getPsiClass(PsiType type) {
    return type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
  }
}
