// Stand-in for the JavaScript plug-in: PSI helpers.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;

public final class JSPsiImplUtils {
  /** The comment right before the element (white space between allowed), else the element. */
  public static PsiElement findLeadingCommentOrSelf(PsiElement element) {
    PsiElement prev = element.getPrevSibling();
    while (prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
    return prev instanceof PsiComment ? prev : element;
  }

  /** Whether the element is JavaScript embedded in another language's expression (as in a template). */
  public static boolean isEmbeddedExpressionContent(PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSEmbeddedContent;
  }

  /** Whether the element is a TypeScript type embedded in another language; none are here. */
  public static boolean isEmbeddedTypeContext(PsiElement element) {
    return false;
  }
}
