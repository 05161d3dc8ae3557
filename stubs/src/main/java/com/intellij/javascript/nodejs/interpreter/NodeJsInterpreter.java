// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.javascript.nodejs.interpreter;

public interface NodeJsInterpreter {
  String getPresentableName();
}
