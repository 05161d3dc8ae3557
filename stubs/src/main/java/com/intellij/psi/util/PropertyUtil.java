// Stand-in for the host program: finds a field's accessors (no Java PSI here: finds none).
package com.intellij.psi.util;

import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;

public class PropertyUtil {
  public static PsiMethod findGetterForField(PsiField field) {
    return null;
  }

  public static PsiMethod findSetterForField(PsiField field) {
    return null;
  }
}
