// Stand-in for the JavaScript plug-in: the linter package setting of a project (kept in memory; detected in the project's node_modules).
package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.project.Project;

public class JSLinterPackage {
  private final Project myProject;
  private final String myPackageName;
  private NodeJsInterpreterRef myInterpreter = NodeJsInterpreterRef.createProjectRef();
  private NodePackageRef myPackage;

  public JSLinterPackage(Project project, String packageName) {
    myProject = project;
    myPackageName = packageName;
  }

  /** Keeps the interpreter and package chosen in the settings. */
  public void force(NodeJsInterpreterRef interpreter, NodePackage nodePackage) {
    myInterpreter = interpreter;
    myPackage = NodePackageRef.create(nodePackage);
  }

  /** Takes the kept package, or the package of the name installed in the project's node_modules. */
  public void readOrDetect() {
    if (myPackage == null) {
      String base = myProject.getBasePath();
      myPackage = NodePackageRef.create(new NodePackage(base == null ? "" : new java.io.File(new java.io.File(base, "node_modules"), myPackageName).getPath()));
    }
  }

  public NodeJsInterpreterRef getInterpreter() {
    return myInterpreter;
  }

  public NodePackageRef getPackage() {
    return myPackage;
  }
}
