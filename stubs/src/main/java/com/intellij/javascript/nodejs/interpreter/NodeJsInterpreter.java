// Stand-in for the JavaScript plug-in: a Node.js interpreter.
package com.intellij.javascript.nodejs.interpreter;

public interface NodeJsInterpreter {
  String getPresentableName();
}
