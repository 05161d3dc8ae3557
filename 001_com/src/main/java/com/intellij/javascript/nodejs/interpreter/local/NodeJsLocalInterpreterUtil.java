/*
 * Gives the Node.js executable file name: node.exe when the os.name property starts with Windows,
 * node otherwise.
 */
package com.intellij.javascript.nodejs.interpreter.local;

public final class NodeJsLocalInterpreterUtil {
  public static final String NODE_INTERPRETER_BASE_NAME =
    System.getProperty("os.name").startsWith("Windows") ? "node.exe" : "node"; // NON-NLS

  private NodeJsLocalInterpreterUtil() {
  }
}
