// Stand-in for the JavaScript plug-in: a reference to a Node.js interpreter.
package com.intellij.javascript.nodejs.interpreter;

public class NodeJsInterpreterRef {
  private final String myReferenceName;

  private NodeJsInterpreterRef(String referenceName) {
    myReferenceName = referenceName;
  }

  /** The project's Node.js interpreter: the `node` found on the PATH here. */
  public static NodeJsInterpreterRef createProjectRef() {
    return new NodeJsInterpreterRef("project");
  }

  public static NodeJsInterpreterRef create(String path) {
    return new NodeJsInterpreterRef(path);
  }

  public String getReferenceName() {
    return myReferenceName;
  }
}
