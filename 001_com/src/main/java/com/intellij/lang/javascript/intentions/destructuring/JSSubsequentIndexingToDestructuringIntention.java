/*
 * Offers array destructuring for consecutive reads of one array at literal indices. It locates the
 * indexed read around the caret and leaves the scan and rewrite to the base class, supplying the
 * array pattern and the check applied to each value.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import gnu.trove.TDoubleArrayList;

import java.util.List;

import kotlin.Triple;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * var a = array[0];
 * var b = array[1];
 * var c = array[2];
 * var d = array[3];
 * var e = array[4];
 *
 * converted to:
 *
 * var [a, b, c, d, e] = array;
 */
public class JSSubsequentIndexingToDestructuringIntention extends JSStatementDestructuringIntentionBase {
  /**
   * Uses the nearest indexed access at or above the element; its qualifier, e.g. "array" in
   * "array[0]", is the source that every item in the run must share.
   */
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    doInvoke(findIndexer(element), project);
  }

  @Override
  protected void appendDestructuringInitializer(TDoubleArrayList indices,
                                                List<String> leftHandSides,
                                                List<Triple<String, String, String>> propertyData,
                                                StringBuilder destructuringString) {
    // Property triples are ignored here; only indices and left-hand sides shape the array pattern.
    appendDestructuringArrayInitializer(indices, leftHandSides, destructuringString);
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Replace with array destructuring";
  }

  @Nullable
  @Override
  protected JSExpression checkValidExpressionInValue(@Nullable JSExpression initializer) {
    return checkValidIndexerExpressionInValue(initializer);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // checkAvailable returns false when no indexed access encloses the element.
    return super.isAvailable(project, editor, element) && checkAvailable(findIndexer(element));
  }

  private static JSIndexedPropertyAccessExpression findIndexer(@NotNull PsiElement element) {
    // Non-strict lookup, so the element itself counts if it is an indexed access.
    return PsiTreeUtil.getParentOfType(element, JSIndexedPropertyAccessExpression.class, false);
  }
}
