// Stand-in for the JavaScript plug-in: Node.js interpreter checks.
package com.intellij.javascript.nodejs.interpreter;

public final class NodeInterpreterUtil {
  /** What is wrong with the interpreter, or null when it is set. */
  public static String validateAndGetErrorMessage(NodeJsInterpreter interpreter) {
    return interpreter == null ? "Node.js interpreter is not configured" : null;
  }
}
