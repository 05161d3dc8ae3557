// Stand-in for the JavaScript plug-in: class helpers.
package com.intellij.lang.javascript.psi.util;

import com.intellij.psi.PsiElement;

public final class JSClassUtils {
  /** The text of the "any" type in the dialect of the place. */
  public static String getAnyTypeString(PsiElement place, boolean typeScript) {
    return typeScript ? "any" : "*";
  }
}
