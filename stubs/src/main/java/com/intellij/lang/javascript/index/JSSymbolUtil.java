// Stand-in for the JavaScript plug-in: symbol helpers of the index.
package com.intellij.lang.javascript.index;

/**
 * Unlike the JavaScript plug-in, createTypeFromReferenceExpression and
 * getParameterInitializationIfRequireArgument always give null in this stub, so no type or require
 * argument is ever found.
 */
public final class JSSymbolUtil {
  private JSSymbolUtil() {
  }

  /** Whether the text is a name that can stand after a dot: a JavaScript identifier. */
  public static boolean isValidPropertyName(String name) {
    if (name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) return false;
    return name.chars().allMatch(Character::isJavaIdentifierPart);
  }

  public static com.intellij.lang.javascript.psi.JSType createTypeFromReferenceExpression(com.intellij.lang.javascript.psi.JSReferenceExpression expression,
                                                                                           com.intellij.lang.javascript.psi.types.JSTypeContext context) {
    return null;
  }

  /** The reference's dotted text. */
  public static String getAccurateReferenceName(com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    return expression.getText();
  }

  public static com.intellij.lang.javascript.psi.JSLiteralExpression getParameterInitializationIfRequireArgument(com.intellij.lang.javascript.psi.JSParameter parameter) {
    return null;
  }

  public static boolean isAccurateReferenceExpressionName(com.intellij.lang.javascript.psi.JSReferenceExpression expression, String... names) {
    return java.util.Arrays.asList(names).contains(getAccurateReferenceName(expression));
  }

  public static boolean isExplicitExportReference(com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    String name = getAccurateReferenceName(expression);
    return "exports".equals(name) || "module.exports".equals(name);
  }

  public static boolean isLiteralOrLiteralWithSign(com.intellij.lang.javascript.psi.JSExpression expression) {
    if (expression instanceof com.intellij.lang.javascript.psi.JSPrefixExpression) expression = ((com.intellij.lang.javascript.psi.JSPrefixExpression)expression).getExpression();
    return expression instanceof com.intellij.lang.javascript.psi.JSLiteralExpression;
  }

  public static boolean isNullLiteral(com.intellij.lang.javascript.psi.JSExpression expression) {
    return expression instanceof com.intellij.lang.javascript.psi.JSLiteralExpression && "null".equals(expression.getText());
  }

  public static boolean isUndefinedExpression(com.intellij.lang.javascript.psi.JSExpression expression) {
    return expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression && "undefined".equals(expression.getText());
  }
}
