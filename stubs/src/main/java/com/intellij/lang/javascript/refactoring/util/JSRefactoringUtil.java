// Stand-in for the JavaScript plug-in: refactoring helpers (JavaScript identifier rules).
package com.intellij.lang.javascript.refactoring.util;

import com.intellij.openapi.project.Project;
import java.util.Set;

public final class JSRefactoringUtil {
  private static final Set<String> RESERVED = Set.of(
    "break", "case", "catch", "class", "const", "continue", "debugger", "default", "delete", "do", "else", "export", "extends",
    "false", "finally", "for", "function", "if", "import", "in", "instanceof", "new", "null", "return", "super", "switch",
    "this", "throw", "true", "try", "typeof", "var", "void", "while", "with", "enum");

  /** A name that may stand bare in JavaScript: letters, digits, "$" and "_", not starting with a digit, and no reserved word. */
  public static boolean isValidIdentifier(String name, Project project) {
    if (name.isEmpty() || RESERVED.contains(name) || !Character.isJavaIdentifierStart(name.charAt(0))) return false;
    return name.chars().allMatch(Character::isJavaIdentifierPart);
  }
}
