// Stand-in for the JavaScript plug-in: a framework's part in indexing and evaluating JavaScript (the framework support is not part of this build).
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.List;

public abstract class FrameworkIndexingHandler {
  public static final ExtensionPointName<FrameworkIndexingHandler> EP_NAME = ExtensionPointName.create("JavaScript.frameworkIndexingHandler");

  public static List<FrameworkIndexingHandler> getIndexingHandlers() {
    return EP_NAME.getExtensionList();
  }

  public static List<FrameworkIndexingHandler> getExtensions(PsiElement element) {
    return getIndexingHandlers();
  }

  public boolean addTypeFromResolveResult(JSTypeEvaluator evaluator, JSEvaluateContext context, PsiElement result) {
    return false;
  }

  public boolean addTypeFromResolveResult(JSTypeEvaluator evaluator, PsiElement result, boolean hasSomeType) {
    return false;
  }

  public JSType getExportsInnerAliasType(JSQualifiedName name, JSTypeSource source) {
    return null;
  }
}
