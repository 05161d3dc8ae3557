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

  /** The computed name without its brackets ("[a]" gives "a"), or null. */
  public static String getComputedPropertyNameWithoutBrackets(com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner owner) {
    com.intellij.lang.javascript.psi.JSExpression name = owner.getComputedPropertyName();
    return name == null ? null : name.getText();
  }

  /** The body of the function when it is a block. */
  public static com.intellij.lang.javascript.psi.JSBlockStatement getFunctionBlockBody(com.intellij.lang.javascript.psi.JSFunction function) {
    for (PsiElement child : function.getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.JSBlockStatement block) return block;
    }
    return null;
  }

  /** The variable or property a function expression is the value of, else the expression itself. */
  public static com.intellij.lang.javascript.psi.JSNamedElement getInitializedElement(com.intellij.lang.javascript.psi.JSFunctionExpression function) {
    PsiElement parent = function.getParent();
    return parent instanceof com.intellij.lang.javascript.psi.JSNamedElement named ? named : function;
  }

  public static String getValidNameFromComputedName(com.intellij.lang.javascript.psi.JSExpression computedName) {
    return computedName == null ? null : com.intellij.lang.javascript.JSStringUtil.unquoteAndUnescapeString(computedName.getText());
  }

  public static boolean hasModifier(com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner owner, com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType modifier) {
    com.intellij.lang.javascript.psi.ecmal4.JSAttributeList list = owner.getAttributeList();
    return list != null && list.hasModifier(modifier);
  }

  public static final com.intellij.util.Function<com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction, com.intellij.javascript.JSFunctionWithSubstitutor>
    TO_FUNCTION_WITH_SUBSTITUTOR = function -> null;

  public static final java.util.function.Function<com.intellij.lang.javascript.psi.JSFunctionItem, java.util.Collection<com.intellij.javascript.JSFunctionWithSubstitutor>>
    TO_FUNCTIONS_COLLECTION_WITH_SUBSTITUTOR = function -> java.util.Collections.emptyList();

  /** The body of an arrow function written without braces, else null. */
  public static com.intellij.lang.javascript.psi.JSExpression tryGetArrowFunctionReturnExpression(com.intellij.lang.javascript.psi.JSFunction function) {
    for (PsiElement child : function.getChildren()) {
      if (child instanceof com.intellij.lang.javascript.psi.JSExpression expression) return expression;
    }
    return null;
  }

  /** The initializer at the end of a chain of assignments (a = b = c gives c). */
  public static com.intellij.lang.javascript.psi.JSExpression getRightmostInitializer(com.intellij.lang.javascript.psi.JSVariable variable) {
    com.intellij.lang.javascript.psi.JSExpression initializer = variable.getInitializer();
    while (initializer instanceof com.intellij.lang.javascript.psi.JSAssignmentExpression assignment) {
      initializer = assignment.getROperand();
    }
    return initializer;
  }

  public static com.intellij.lang.javascript.psi.JSFunctionExpression findConstructsFunction(PsiElement element) {
    return null;
  }

  public static com.intellij.lang.javascript.psi.JSFunctionItem calculatePossibleFunction(PsiElement element, com.intellij.lang.javascript.psi.JSExpression methodExpression, boolean strict) {
    return element instanceof com.intellij.lang.javascript.psi.JSFunctionItem ? (com.intellij.lang.javascript.psi.JSFunctionItem)element : null;
  }

  public static com.intellij.lang.javascript.psi.JSExpression getReturnedExpressionIfSingle(com.intellij.lang.javascript.psi.JSFunction function) {
    return tryGetArrowFunctionReturnExpression(function);
  }

  /** The last right-hand side of a chain of assignments. */
  public static com.intellij.lang.javascript.psi.JSExpression getRightmostOperand(com.intellij.lang.javascript.psi.JSDefinitionExpression definition) {
    PsiElement parent = definition.getParent();
    com.intellij.lang.javascript.psi.JSExpression result = null;
    while (parent instanceof com.intellij.lang.javascript.psi.JSAssignmentExpression) {
      result = ((com.intellij.lang.javascript.psi.JSAssignmentExpression)parent).getROperand();
      if (!(result instanceof com.intellij.lang.javascript.psi.JSAssignmentExpression)) break;
      parent = result;
    }
    return result;
  }

  public static boolean isForStatementDeclaration(com.intellij.lang.javascript.psi.JSVariable variable) {
    return variable.getParent() != null && variable.getParent().getParent() instanceof com.intellij.lang.javascript.psi.JSForInStatement;
  }

  /** An arrow function: its text has "=>" before its body. */
  public static boolean isArrowFunction(com.intellij.lang.javascript.psi.JSFunctionExpression function) {
    return function.isShorthandArrowFunction() || function.getText().contains("=>");
  }

  /** The function the element is, or the one a variable holding it is initialized with. */
  public static com.intellij.lang.javascript.psi.JSFunction getPossibleFunction(PsiElement element) {
    if (element instanceof com.intellij.lang.javascript.psi.JSVariable) element = ((com.intellij.lang.javascript.psi.JSVariable)element).getInitializer();
    return element instanceof com.intellij.lang.javascript.psi.JSFunction ? (com.intellij.lang.javascript.psi.JSFunction)element : null;
  }
}
