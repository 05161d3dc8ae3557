// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSExpression {
  Object getValue();

  JSLiteralExpressionKind getExpressionKind(boolean computeExactNumericKind);
  boolean isNumericLiteral();

  default String getSignificantValue() {
    return getText();
  }

  /** The text without its quotes. */
  default String getStringValue() {
    Object value = getValue();
    return value instanceof String ? (String)value : null;
  }

  default boolean isBigInteger() {
    return getValue() instanceof java.math.BigInteger;
  }

  default boolean isQuotedLiteral() {
    String text = getText();
    return text.length() >= 2 && (text.charAt(0) == '"' || text.charAt(0) == '\'' || text.charAt(0) == '`');
  }
}
