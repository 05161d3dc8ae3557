package com.intellij.sql.formatter;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Spacing rules that SQL itself imposes, whatever the code style says.
 */
public final class SqlSpacing {
  private SqlSpacing() {
  }

  /**
   * Two adjacent tokens need a space when the first ends and the second starts with a word
   * character, so that they are not read as one word.
   */
  public static boolean languageRequiresSpaceBetween(@NotNull ASTNode left, @NotNull ASTNode right) {
    String l = left.getText();
    String r = right.getText();
    return !l.isEmpty() && !r.isEmpty() && isWordChar(l.charAt(l.length() - 1)) && isWordChar(r.charAt(0));
  }

  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$';
  }
}
