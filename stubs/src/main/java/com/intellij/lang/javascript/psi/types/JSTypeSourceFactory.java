// Stand-in for the JavaScript plug-in: makes type sources from elements (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.psi.PsiElement;

public final class JSTypeSourceFactory {
  private JSTypeSourceFactory() {
  }

  public static JSTypeSource createTypeSource(PsiElement element, boolean strict) {
    return new JSTypeSource(element, getSourceLanguage(element), strict);
  }

  public static JSTypeSource createTypeSource(PsiElement element) {
    return createTypeSource(element, false);
  }

  public static JSTypeSource copyTypeSource(JSTypeSource source, boolean strict) {
    return new JSTypeSource(source.getSourceElement(), source.getLanguage(), strict);
  }

  public static JSTypeSource.SourceLanguage getSourceLanguage(PsiElement element) {
    return element != null && DialectDetector.isTypeScript(element) ? JSTypeSource.SourceLanguage.TS : JSTypeSource.SourceLanguage.JS;
  }
}
