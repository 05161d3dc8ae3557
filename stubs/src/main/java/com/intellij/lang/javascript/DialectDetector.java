// Stand-in for the JavaScript plug-in: tells the JavaScript dialect of an element (the parser is not part of this build).
package com.intellij.lang.javascript;

import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;

public final class DialectDetector {
  /** The dialect of the file the element is in; the JavaScript parser is not part of this build, so none is known. */
  public static JSLanguageDialect languageDialectOfElement(PsiElement element) {
    return null;
  }

  /** Whether the element's dialect has the feature; no dialect is known here. */
  public static boolean hasFeature(PsiElement element, JSLanguageFeature feature) {
    return languageDialectOfElement(element) != null;
  }

  /** The features of the element's dialect; none is known here. */
  public static com.intellij.lang.javascript.DialectOptionHolder dialectOfElement(PsiElement element) {
    JSLanguageDialect dialect = languageDialectOfElement(element);
    return dialect == null ? null : dialect.getOptionHolder();
  }

  public static boolean isTypeScript(PsiElement element) {
    com.intellij.lang.javascript.DialectOptionHolder holder = element == null ? null : dialectOfElement(element);
    return holder != null && holder.isTypeScript;
  }

  public static boolean isActionScript(PsiElement element) {
    JSLanguageDialect dialect = languageDialectOfElement(element);
    return dialect != null && dialect.getID().contains("ActionScript");
  }

  public static boolean isJavaScript(PsiElement element) {
    return element != null && !isTypeScript(element) && !isActionScript(element);
  }

  public static boolean isJSX(PsiElement element) {
    JSLanguageDialect dialect = languageDialectOfElement(element);
    return dialect != null && dialect.getID().contains("JSX");
  }
}
