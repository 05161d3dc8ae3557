// Stand-in for the JavaScript plug-in: where a type comes from: its element, language and strictness (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

public class JSTypeSource {
  public enum SourceLanguage {JS, TS, AS}

  public static final JSTypeSource EMPTY = new JSTypeSource(null, SourceLanguage.JS, false);
  public static final JSTypeSource EMPTY_TS = new JSTypeSource(null, SourceLanguage.TS, true);

  private final PsiElement mySourceElement;
  private final SourceLanguage myLanguage;
  private final boolean myStrict;

  public JSTypeSource(PsiElement sourceElement) {
    this(sourceElement, SourceLanguage.JS, false);
  }

  public JSTypeSource(PsiElement sourceElement, SourceLanguage language, boolean strict) {
    mySourceElement = sourceElement;
    myLanguage = language;
    myStrict = strict;
  }

  public PsiElement getSourceElement() {
    return mySourceElement;
  }

  public SourceLanguage getLanguage() {
    return myLanguage;
  }

  public boolean isStrict() {
    return myStrict;
  }

  public boolean isTypeScript() {
    return myLanguage == SourceLanguage.TS;
  }

  public boolean isJavaScript() {
    return myLanguage == SourceLanguage.JS;
  }

  /** The file the type is seen from: its source element's. */
  public com.intellij.psi.PsiFile getScope() {
    return mySourceElement == null ? null : mySourceElement.getContainingFile();
  }

  public boolean isEcma() {
    return myLanguage != SourceLanguage.AS;
  }
}
