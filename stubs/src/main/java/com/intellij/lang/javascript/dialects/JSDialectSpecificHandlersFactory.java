// Stand-in for the JavaScript plug-in: the handlers of a JavaScript dialect (the dialect support is not part of this build).
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.ecmascript6.TypeScriptImportHandler;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.psi.PsiElement;

public class JSDialectSpecificHandlersFactory {
  private final PsiElement myElement;

  private JSDialectSpecificHandlersFactory(PsiElement element) {
    myElement = element;
  }

  /**
   * Always a plain factory here; the plug-in picks a subclass by the element's dialect.
   */
  public static JSDialectSpecificHandlersFactory forElement(PsiElement element) {
    return new JSDialectSpecificHandlersFactory(element);
  }

  public JSGenericTypesEvaluator getGenericTypeEvaluator() {
    return JSGenericTypesEvaluator.getEvaluator(myElement);
  }

  public TypeScriptImportHandler getImportHandler() {
    return TypeScriptImportHandler.getInstance();
  }

  /** No expected type is known here. */
  public static JSType findExpectedType(JSExpression expression, JSExpectedTypeKind kind) {
    return null;
  }

  public com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator newTypeEvaluator(com.intellij.lang.javascript.psi.resolve.JSEvaluateContext context,
                                                                                   com.intellij.lang.javascript.psi.resolve.JSTypeProcessor processor) {
    // An evaluator with no dialect-specific overrides.
    return new com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator(context, processor) {
    };
  }
}
