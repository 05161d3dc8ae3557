// Stand-in for the host program: annotation value helpers (constant values are not evaluated here: gives null).
package com.intellij.jam.model.util;

import com.intellij.psi.PsiAnnotationMemberValue;

public class JamCommonUtil {
  public static <T> T getObjectValue(PsiAnnotationMemberValue value, Class<T> type) {
    return null;
  }
}
