/*
 * Offers the introduce-destructuring-variables refactoring as an intention at the caret.
 * Availability needs an enclosing reference or index access that is only read, along with every
 * enclosing expression. For an index access, the index must be a numeric literal. Invoking ignores
 * the element apart from its file and runs the refactoring handler with the editor and an empty
 * data context.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.findUsages.JSReadWriteAccessDetector;
import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSQualifiedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.refactoring.introduceVariable.JSIntroduceDestructuringVariablesAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSIntroduceDestructuringVariablesIntention extends JavaScriptIntention {

  public JSIntroduceDestructuringVariablesIntention() {
    setText(getFamilyName());
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // The handler finds its target from the editor and file, not from the element passed in.
    new JSIntroduceDestructuringVariablesAction().createHandler().invoke(project, editor, element.getContainingFile(), DataContext.EMPTY_CONTEXT);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;

    // Both accepted classes are JSQualifiedExpressions. The nearest enclosing one around
    // the caret element is the candidate.
    JSQualifiedExpression parent = PsiTreeUtil.getParentOfType(element, JSReferenceExpression.class,
                                                                                      JSIndexedPropertyAccessExpression.class);
    return parent != null && isValidParent(parent);
  }

  /**
   * A qualified expression is judged on its own. A bare name walks outward until an enclosing
   * expression passes, e.g. caret on `arr` in `x = arr[0]`: `arr` has no qualifier, so its root
   * `arr[0]` is checked and accepted.
   */
  private static boolean isValidParent(@NotNull JSQualifiedExpression parent) {
    if (parent.getQualifier() != null) {
      return isValidParentExpression(parent);
    }
    for (JSQualifiedExpression root = getValidRoot(parent); root != null; root = getValidRoot(root)) {
      if (isValidParentExpression(root)) return true;
    }
    return false;
  }

  /**
   * getParentOfType is strict here, so each step returns a proper ancestor and the walk in
   * isValidParent ends at the top of the tree.
   */
  private static JSQualifiedExpression getValidRoot(@NotNull JSQualifiedExpression parent) {
    return PsiTreeUtil.getParentOfType(parent, JSReferenceExpression.class, JSIndexedPropertyAccessExpression.class);
  }

  /**
   * References skip the index test and only need read-only access; index accesses must also have a
   * numeric-literal index.
   */
  private static boolean isValidParentExpression(JSExpression parent) {
    if (parent instanceof JSIndexedPropertyAccessExpression) {
      JSExpression indexExpression = ((JSIndexedPropertyAccessExpression)parent).getIndexExpression();
      if (!(indexExpression instanceof JSLiteralExpression) || !((JSLiteralExpression)indexExpression).isNumericLiteral()) return false;
    }
    return !hasNonReadUsage(parent);
  }

  /**
   * Walks up through enclosing expressions and reports any access other than a plain read. For
   * `a[0].x = 1`, `a[0]` is a read, but its parent `a[0].x` is written, so the result is true. The
   * walk stops at the first non-expression parent.
   */
  private static boolean hasNonReadUsage(JSExpression parent) {
    ReadWriteAccessDetector.Access access = JSReadWriteAccessDetector.ourInstance.getExpressionAccess(parent);
    if (access != ReadWriteAccessDetector.Access.Read) return true;
    PsiElement parentParent = parent.getParent();
    if (parentParent instanceof JSExpression) return hasNonReadUsage((JSExpression)parentParent);
    return false;
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return JSBundle.message("refactoring.destructuring.vars.intention.name");
  }
}
