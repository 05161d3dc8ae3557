// Stand-in for the JavaScript plug-in: the never type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.psi.PsiElement;

public class TypeScriptNeverJSTypeImpl extends JSPrimitiveType {
  public TypeScriptNeverJSTypeImpl(JSTypeSource source) {
    super(true, source, JSTypeContext.INSTANCE);
  }

  public TypeScriptNeverJSTypeImpl(PsiElement source) {
    this(JSTypeSourceFactory.createTypeSource(source, true));
  }

  @Override
  protected String getPrimitiveName() {
    return "never";
  }
}
