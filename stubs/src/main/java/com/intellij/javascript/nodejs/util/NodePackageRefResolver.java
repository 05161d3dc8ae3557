// Stand-in for the JavaScript plug-in: turns a package reference into a package.
package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

public interface NodePackageRefResolver {
  NodePackage resolve(NodePackageRef ref, NodeJsInterpreter interpreter);

  boolean isValidPackage(NodePackageRef ref, NodePackage pkg);
}
