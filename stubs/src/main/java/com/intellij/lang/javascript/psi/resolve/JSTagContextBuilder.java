// Stand-in for the JavaScript plug-in: questions about Bindows XML files (the framework support is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

public final class JSTagContextBuilder {
  private JSTagContextBuilder() {
  }

  public static boolean isBindowsXml(PsiFile file) {
    return false;
  }

  public static String getTypeName(XmlTag tag) {
    return tag.getName();
  }
}
