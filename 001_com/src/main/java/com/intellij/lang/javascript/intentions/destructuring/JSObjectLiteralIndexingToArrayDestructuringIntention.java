/*
 * Rewrites an object literal such as `{a: arr[0], b: arr[1]}` into `let [a,b] = arr;` placed
 * before its statement, followed by `{a, b}`. Both isAvailable and invoke run the same check. That
 * check reports the first matching value expression and the matching properties through a
 * callback, and only when the rewrite is valid. invoke collects those results, builds the pattern
 * text and inserts the new statement. It then replaces each reported property with its shorthand
 * form.
 */
package com.intellij.lang.javascript.intentions.destructuring;

import com.intellij.lang.ecmascript6.psi.ES6Property;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.ContainerUtil;

import gnu.trove.TDoubleArrayList;
import gnu.trove.TDoubleHashSet;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class JSObjectLiteralIndexingToArrayDestructuringIntention extends JSDestructuringIntentionBase {
  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Non-strict lookup, so a caret on the literal itself also counts.
    final JSObjectLiteralExpression literal = PsiTreeUtil.getParentOfType(element, JSObjectLiteralExpression.class, false);
    assert literal != null;

    // Mutable holder so the lambda can pass its results out; the check calls the consumer at most
    // once.
    class Data {
      JSExpression myExpression;
      List<JSProperty> myProperties;
    }
    final Data data = new Data();
    // invoke relies on isAvailable having accepted this literal, so the consumer runs and the
    // fields are set.
    checkObjectLiteralForDestructuring(literal, (expression, properties) -> {
      data.myExpression = expression;
      data.myProperties = properties;
    });
    TDoubleArrayList indices = new TDoubleArrayList();
    List<String> names = ContainerUtil.newArrayList();
    // The casts hold because only properties whose value is an index access with a numeric-literal
    // index were reported.
    for (JSProperty initializer : data.myProperties) {
      JSIndexedPropertyAccessExpression indexer = (JSIndexedPropertyAccessExpression)initializer.getValue();
      assert indexer != null;
      JSLiteralExpression expression = (JSLiteralExpression)indexer.getIndexExpression();
      assert expression != null;
      double number = toDouble(expression);
      indices.add(number);
      names.add(initializer.getName());
    }
    final StringBuilder destructuringString = new StringBuilder("let ");
    appendDestructuringArrayInitializer(indices, names, destructuringString);

    // All reported properties share this qualifier text, so the first one's qualifier is the array
    // being destructured.
    final JSExpression qualifier = ((JSIndexedPropertyAccessExpression)data.myExpression).getQualifier();
    assert qualifier != null;
    final JSStatement newStatement = createStatement(project, element,
                                                     destructuringString + " = " + qualifier.getText() + JSCodeStyleSettings.getSemicolon(element));
    // Inserting before the enclosing statement declares the names before the literal that uses
    // them.
    final JSStatement statement = PsiTreeUtil.getParentOfType(data.myExpression, JSStatement.class);
    assert statement != null;
    statement.addStatementBefore(newStatement);

    // Each `a: arr[0]` becomes shorthand `a`, which now refers to the new variable.
    for (JSProperty property : data.myProperties) {
      String name = property.getName();
      assert name != null;
      property.replace(JSChangeUtil.createObjectLiteralPropertyFromText(name, property));
    }
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return "Replace with destructuring and short-hand properties";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;

    final JSObjectLiteralExpression literal = PsiTreeUtil.getParentOfType(element, JSObjectLiteralExpression.class, false);
    if (literal == null) return false;
    Ref<Boolean> found = Ref.create(false);
    // found becomes true only if the consumer is called, i.e. the literal qualifies.
    checkObjectLiteralForDestructuring(literal, (expression, properties) -> found.set(true));
    return found.get();
  }

  /**
   * Scans properties in order, skipping accessors, shorthand and unnamed properties, and values
   * that are not numeric-literal index accesses on a reference. It collects properties whose
   * qualifier text equals the first such qualifier and stops at the first one that differs. For
   * `{a: x[0], b: y[1], c: x[1]}` only `a` is collected.
   */
  private static void checkObjectLiteralForDestructuring(JSObjectLiteralExpression element, PairConsumer<JSExpression, List<JSProperty>> consumer) {
    // Without destructuring support in the dialect, the consumer is never called.
    if (!DialectDetector.hasFeature(element, JSLanguageFeature.DESTRUCTURING_ASSIGNMENT)) return;

    String indexedExpressionString = null;
    List<JSProperty> allPropertiesInScope = ContainerUtil.newArrayList();
    for (JSProperty propertyDeclaration : element.getProperties()) {
      if (propertyDeclaration.isGetProperty() || propertyDeclaration.isSetProperty()) continue;
      if (propertyDeclaration instanceof ES6Property && ((ES6Property)propertyDeclaration).isShorthanded()) continue;
      if (propertyDeclaration.getName() == null) continue;

      JSExpression value = propertyDeclaration.getValue();
      JSExpression e = checkValidIndexerExpressionInValue(value);
      if (e == null) continue;

      if (indexedExpressionString == null) {
        allPropertiesInScope.add(propertyDeclaration);
        indexedExpressionString = e.getText();
      }
      else if (!indexedExpressionString.equals(e.getText())) {
        break;
      }
      else {
        allPropertiesInScope.add(propertyDeclaration);
      }
    }

    JSStatement ownerStatement = PsiTreeUtil.getParentOfType(element, JSStatement.class);
    final String nm = indexedExpressionString;
    // the indexed variable is also referenced elsewhere in the statement
    if (ownerStatement != null && nm != null && SyntaxTraverser.psiTraverser(ownerStatement)
      .filter(JSReferenceExpression.class)
      .filter(
        reference -> !PsiTreeUtil.isAncestor(element, reference, true) && nm.equals(reference.getReferenceName()))
      .first() != null) {
      return;
    }
    checkIndexerAndEmitHint(allPropertiesInScope, consumer);
  }

  /**
   * Reports only groups of two or more properties; a single index gains nothing. The group is
   * dropped whole rather than trimmed if any name clashes, any index is not a numeric literal, or
   * two indices repeat. The list is cleared on every non-empty path.
   */
  private static void checkIndexerAndEmitHint(List<JSProperty> allPropertiesInScope, PairConsumer<JSExpression, List<JSProperty>> consumer) {
    if (allPropertiesInScope.size() == 0) return;
    if (allPropertiesInScope.size() == 1) {
      allPropertiesInScope.remove(0);
      return;
    }

    TDoubleArrayList indices = new TDoubleArrayList();
    List<JSProperty> allExpressions = ContainerUtil.newArrayList();
    JSStatement scope = PsiTreeUtil.getParentOfType(allPropertiesInScope.get(0), JSStatement.class);
    for (JSProperty initializer : allPropertiesInScope) {
      String named = initializer.getName();
      // If ensureUniqueVariableName yields a different name, the group is dropped rather than
      // renamed, since shorthand properties must keep the original name.
      String newName = named == null ? null : JSNameSuggestionsUtil.ensureUniqueVariableName(named, scope, ContainerUtil.emptyList(), false);
      if (named != null && !named.equals(newName)) {
        allPropertiesInScope.clear();
        return;
      }

      JSIndexedPropertyAccessExpression indexer = (JSIndexedPropertyAccessExpression)initializer.getValue();
      JSLiteralExpression single = indexer == null ? null : ObjectUtils.tryCast(indexer.getIndexExpression(), JSLiteralExpression.class);
      if (single != null && single.getExpressionKind(false).isNumeric()) {
        indices.add(toDouble(single));
        allExpressions.add(initializer);
      }
      else {
        allPropertiesInScope.clear();
        return;
      }
    }
    // duplicate indices cannot be destructured
    if (new TDoubleHashSet(indices.toNativeArray()).size() != indices.size()) {
      allPropertiesInScope.clear();
      return;
    }
    // The first property's value is passed as the expression; invoke takes its qualifier and
    // enclosing statement.
    consumer.consume(allExpressions.get(0).getValue(), allExpressions);
    allPropertiesInScope.clear();
  }
}
