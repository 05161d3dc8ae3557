// Stand-in for the JavaScript plug-in: reformats the code a refactoring changed.
package com.intellij.lang.javascript.refactoring;

import com.intellij.psi.PsiElement;

public class FormatFixer {
  public enum Mode {Reformat, AdjustIndent}

  private final PsiElement myElement;
  private final Mode myMode;

  private FormatFixer(PsiElement element, Mode mode) {
    myElement = element;
    myMode = mode;
  }

  public static FormatFixer create(PsiElement element, Mode mode) {
    return new FormatFixer(element, mode);
  }

  /** Reformats the element; the formatter is not part of this build, so the text stays. */
  public void fixFormat() {
  }
}
