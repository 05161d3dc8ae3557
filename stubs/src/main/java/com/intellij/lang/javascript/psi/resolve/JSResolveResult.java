// Stand-in for the JavaScript plug-in: a resolve result with its import.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

/**
 * A fixed value in this stub: every result gives the empty substitutor, while the plug-in's
 * results can carry one found while resolving generics.
 */
public class JSResolveResult implements ResolveResult {
  private final PsiElement myElement;
  private final PsiElement myES6Import;
  private final String myProblemKey;

  public JSResolveResult(PsiElement element) {
    this(element, null, null);
  }

  public JSResolveResult(PsiElement element, PsiElement es6Import, String problemKey) {
    myElement = element;
    myES6Import = es6Import;
    myProblemKey = problemKey;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  public com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart getES6Import() {
    return myES6Import instanceof com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart ? (com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart)myES6Import : null;
  }

  /** Valid when it carries no problem. */
  @Override
  public boolean isValidResult() {
    return myProblemKey == null;
  }

  /** The valid targets the reference resolves to. */
  public static java.util.Collection<PsiElement> resolveReference(com.intellij.psi.PsiReference reference) {
    PsiElement target = reference.resolve();
    return target == null ? java.util.Collections.emptyList() : java.util.Collections.singletonList(target);
  }

  public static java.util.Collection<PsiElement> resolveReference(com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    PsiElement target = expression.resolve();
    return target == null ? java.util.Collections.emptyList() : java.util.Collections.singletonList(target);
  }

  /** No generic substitution is kept with a result here. */
  public com.intellij.lang.javascript.psi.types.JSTypeSubstitutor getTypeSubstitutor() {
    return com.intellij.lang.javascript.psi.types.JSTypeSubstitutor.EMPTY;
  }
}
