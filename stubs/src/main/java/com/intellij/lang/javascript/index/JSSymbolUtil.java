// Stand-in for the JavaScript plug-in: symbol helpers of the index.
package com.intellij.lang.javascript.index;

public final class JSSymbolUtil {
  private JSSymbolUtil() {
  }

  /** Whether the text is a name that can stand after a dot: a JavaScript identifier. */
  public static boolean isValidPropertyName(String name) {
    if (name.isEmpty() || !Character.isJavaIdentifierStart(name.charAt(0))) return false;
    return name.chars().allMatch(Character::isJavaIdentifierPart);
  }
}
