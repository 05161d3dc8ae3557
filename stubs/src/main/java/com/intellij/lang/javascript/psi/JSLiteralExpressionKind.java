// Stand-in for the JavaScript plug-in: the kind of a literal.
package com.intellij.lang.javascript.psi;

public enum JSLiteralExpressionKind {
  STRING, NUMERIC, INTEGER, BOOLEAN, NULL, REGEXP, UNDEFINED;

  public boolean isInteger() {
    return this == INTEGER;
  }

  public boolean isNumeric() {
    return this == NUMERIC || this == INTEGER;
  }
}
