// Stand-in for the JavaScript plug-in: the type of any value (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;

public class JSAnyType extends JSTypeBaseImpl {
  public JSAnyType(JSTypeSource source) {
    super(source);
  }

  public static JSAnyType get(PsiElement context, boolean strict) {
    return new JSAnyType(JSTypeSourceFactory.createTypeSource(context, strict));
  }

  public static JSAnyType get(JSTypeSource source) {
    return new JSAnyType(source);
  }

  public static JSAnyType getWithLanguage(JSTypeSource.SourceLanguage language, boolean strict) {
    return new JSAnyType(new JSTypeSource(null, language, strict));
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return "any";
  }

  public static JSAnyType getByTypeSource(JSTypeSource source) {
    return new JSAnyType(source);
  }
}
