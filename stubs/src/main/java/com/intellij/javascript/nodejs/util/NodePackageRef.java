// Stand-in for the JavaScript plug-in: a reference to an npm package, by path or by name.
package com.intellij.javascript.nodejs.util;

public class NodePackageRef {
  private final NodePackage myConstantPackage;
  private final String myReferenceName;

  private NodePackageRef(NodePackage constantPackage, String referenceName) {
    myConstantPackage = constantPackage;
    myReferenceName = referenceName;
  }

  /** A reference to a package known by path. */
  public static NodePackageRef create(NodePackage nodePackage) {
    return new NodePackageRef(nodePackage, null);
  }

  /** A reference known only by name, resolved later. */
  public static NodePackageRef create(String referenceName) {
    return new NodePackageRef(null, referenceName);
  }

  public NodePackage getConstantPackage() {
    return myConstantPackage;
  }

  public String getReferenceName() {
    return myReferenceName;
  }
}
