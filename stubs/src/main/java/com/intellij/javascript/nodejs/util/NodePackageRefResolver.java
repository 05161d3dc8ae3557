// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

public interface NodePackageRefResolver {
  NodePackage resolve(NodePackageRef ref, NodeJsInterpreter interpreter);

  boolean isValidPackage(NodePackageRef ref, NodePackage pkg);
}
