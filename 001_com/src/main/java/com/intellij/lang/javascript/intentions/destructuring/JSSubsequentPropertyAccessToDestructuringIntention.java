/*
 * Offers, at a qualified reference such as obj.a, to replace consecutive property reads from one
 * qualifier with a single object destructuring declaration. The base class gathers the statements
 * and does the rewrite, calling back into this class. checkValidExpressionInValue decides which
 * initializers qualify and returns their qualifier. appendDestructuringObjectInitializer writes
 * the braces pattern from two parallel lists. findReference serves both isAvailable and invoke, so
 * availability and the action start from the same reference.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import gnu.trove.TDoubleArrayList;

import java.util.List;

import kotlin.Triple;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * var a = obj.a;
 * var c = obj.b;
 * var d = obj.d !== undefined ? obj.d : 5;
 *
 * converted to:
 *
 * var {a, b: c, d = 5} = obj;
 */
public class JSSubsequentPropertyAccessToDestructuringIntention extends JSStatementDestructuringIntentionBase {
  /**
   * findReference yields null when no qualified reference encloses the caret, and that value goes
   * to doInvoke unchanged.
   */
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    doInvoke(findReference(element), project);
  }

  /**
   * The indices list is not read; an object pattern is built from names and property data alone.
   */
  @Override
  protected void appendDestructuringInitializer(TDoubleArrayList indices,
                                                List<String> leftHandSides,
                                                List<Triple<String, String, String>> propertyData,
                                                StringBuilder destructuringString) {
    appendDestructuringObjectInitializer(leftHandSides, propertyData, destructuringString);
  }

  /** Entry k pairs leftHandSides[k] with the (property, default, qualifier) of propertyData[k]. */
  static void appendDestructuringObjectInitializer(List<String> leftHandSides,
                                                   List<Triple<String, String, String>> propertyData,
                                                   StringBuilder destructuringString) {
    destructuringString.append("{");
    // leftHandSides must hold at least as many entries as propertyData, or get(i) throws
    // IndexOutOfBoundsException.
    for (int i = 0; i < propertyData.size(); i++) {
      Triple<String, String, String> data = propertyData.get(i);
      String name = leftHandSides.get(i);
      // Example: triples (a, null), (b, null), (d, "5") with names a, c, d produce "{a, b: c, d =
      // 5}".
      destructuringString.append(i == 0 ? "" : ", ").append(data.getFirst());
      // The "property: name" rename form is written only when the target name differs from the
      // property name.
      if (!data.getFirst().equals(name)) destructuringString.append(": ").append(name);
      if (data.getSecond() != null) destructuringString.append(" = ").append(data.getSecond());
    }
    destructuringString.append("}");
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return "Replace with object destructuring";
  }

  /** A qualified property read, or a ternary with one as its value branch; gives the qualifier. */
  @Nullable
  @Override
  protected JSExpression checkValidExpressionInValue(@Nullable JSExpression initializer) {
    JSConditionalExpression ternary = ObjectUtils.tryCast(initializer, JSConditionalExpression.class);
    if (ternary != null) {
      // A ternary qualifies only when its condition is a binary expression, such as obj.d !==
      // undefined; the condition's operands are not inspected here.
      if (!(ternary.getCondition() instanceof JSBinaryExpression)) return null;
      // The then-branch is used when it is a reference, otherwise the else-branch. For "obj.d !==
      // undefined ? obj.d : 5" this picks obj.d.
      initializer = ternary.getThen() instanceof JSReferenceExpression ? ternary.getThen() : ternary.getElse();
    }
    JSReferenceExpression reference = ObjectUtils.tryCast(initializer, JSReferenceExpression.class);
    if (reference == null || reference.getReferenceName() == null) return null;
    // The qualifier must itself be a reference: obj.a yields obj, while f().a yields null.
    return ObjectUtils.tryCast(reference.getQualifier(), JSReferenceExpression.class);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    return super.isAvailable(project, editor, element) && checkAvailable(findReference(element));
  }

  private static JSReferenceExpression findReference(@NotNull PsiElement element) {
    // Passing false lets the element itself match, so a caret directly on a reference uses that
    // reference.
    JSReferenceExpression reference = PsiTreeUtil.getParentOfType(element, JSReferenceExpression.class, false);
    // An unqualified name such as plain a gives null, so the intention is not offered there.
    return reference == null || reference.getQualifier() == null ? null : reference;
  }
}
