// Stand-in for the JavaScript plug-in: a parsed JavaScript file (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiFile;

public interface JSFile extends PsiFile {


  boolean isCommonJSModule();

  default boolean hasES6Syntax() {
    return false;
  }
}
