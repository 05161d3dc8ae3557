/*
 * Shared helpers for intentions that turn numeric-literal index accesses into array destructuring.
 * One helper checks that a value such as `arr[0]` is a numeric-literal index into a reference. Two
 * others turn collected literal indices into doubles and write an array pattern text from
 * index/name pairs. The last parses statement text in the context element's dialect.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.intentions.JavaScriptIntention;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import gnu.trove.TDoubleArrayList;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSDestructuringIntentionBase extends JavaScriptIntention {
  protected JSDestructuringIntentionBase() {
    // The overriding getFamilyName is dispatched from here, so the display text is the subclass's
    // family name.
    setText(getFamilyName());
  }

  protected static JSStatement createStatement(@NotNull Project project, @NotNull PsiElement contextElement, @NotNull String text) {
    // Parsing with the context element's dialect keeps the new statement's syntax consistent with
    // the file; the assert requires the text to parse as a statement.
    ASTNode statement = JSChangeUtil.createStatementFromText(project, text, DialectDetector.languageDialectOfElement(contextElement), false);
    assert statement != null;
    return (JSStatement)statement.getPsi();
  }

  /**
   * Integer and Long values are widened; anything else is cast to Double, so callers pass only
   * literals whose kind is numeric.
   */
  public static double toDouble(JSLiteralExpression expression) {
    Object value = expression.getValue();
    if (value instanceof Integer) return ((Integer)value).intValue();
    if (value instanceof Long) return ((Long)value).longValue();
    return ((Double)value);
  }

  /**
   * Returns NEGATIVE_INFINITY for an empty list.
   */
  private static double max(TDoubleArrayList array) {
    double maxValue = Double.NEGATIVE_INFINITY;
    for (int i = 0; i < array.size(); i++) {
      double v = array.get(i);
      if (v > maxValue) maxValue = v;
    }
    return maxValue;
  }

  /**
   * Positions without an index get an empty slot: indices [2, 0] with names [b, a] give max 2,
   * then i=0 finds a, i=1 is missing, i=2 finds b, producing "[a,,b]". Only whole-number indices
   * can match the int i, and a duplicate index uses its first name.
   */
  protected static void appendDestructuringArrayInitializer(TDoubleArrayList indices, List<String> names, StringBuilder destructuringString) {
    destructuringString.append("[");
    double max = max(indices);
    for (int i = 0; i <= max; i++) {
      int index = indices.indexOf(i);
      if (index < 0) {
        destructuringString.append(",");
      }
      else {
        destructuringString.append(names.get(index)).append(i == max ? "" : ",");
      }
    }
    destructuringString.append("]");
  }

  @Nullable
  protected static JSExpression checkValidIndexerExpressionInValue(@Nullable JSExpression value) {
    JSIndexedPropertyAccessExpression indexSource = ObjectUtils.tryCast(value, JSIndexedPropertyAccessExpression.class);
    if (indexSource == null) return null;

    JSLiteralExpression single = ObjectUtils.tryCast(indexSource.getIndexExpression(), JSLiteralExpression.class);
    if (single == null || !single.getExpressionKind(false).isNumeric()) return null;
    return ObjectUtils.tryCast(indexSource.getQualifier(), JSReferenceExpression.class);
  }
}
