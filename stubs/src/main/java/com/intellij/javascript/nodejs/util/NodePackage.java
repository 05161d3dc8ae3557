// Stand-in for the JavaScript plug-in: an npm package folder.
package com.intellij.javascript.nodejs.util;

import java.io.File;

public class NodePackage {
  private final String mySystemDependentPath;

  public NodePackage(String systemDependentPath) {
    mySystemDependentPath = systemDependentPath;
  }

  public String getSystemDependentPath() {
    return mySystemDependentPath;
  }

  public String getSystemIndependentPath() {
    return mySystemDependentPath.replace('\\', '/');
  }

  /** A package is a folder holding a package.json. */
  public boolean isValid() {
    return !mySystemDependentPath.isEmpty() && new File(mySystemDependentPath, "package.json").isFile();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof NodePackage p && p.mySystemDependentPath.equals(mySystemDependentPath);
  }

  @Override
  public int hashCode() {
    return mySystemDependentPath.hashCode();
  }

  @Override
  public String toString() {
    return mySystemDependentPath;
  }
}
