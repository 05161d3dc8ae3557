// Stand-in for the JavaScript plug-in: resolves imported TypeScript names (the resolver is not part of this build).
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.psi.PsiElement;

import java.util.Collections;

public class TypeScriptImportHandler {
  private static final TypeScriptImportHandler INSTANCE = new TypeScriptImportHandler();

  public static TypeScriptImportHandler getInstance() {
    return INSTANCE;
  }

  /** No index of declarations is part of this build: nothing is found. */
  public JSTypeResolveResult resolveTypeName(String name, PsiElement context) {
    return new JSTypeResolveResult(Collections.emptyList());
  }

  public JSTypeResolveResult resolveMainElementName(String name, PsiElement context, JSContext jsContext) {
    return new JSTypeResolveResult(Collections.emptyList());
  }
}
