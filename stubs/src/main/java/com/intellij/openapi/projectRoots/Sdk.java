// Stand-in for the host program: a JDK known by name and home folder.
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getName();

  String getHomePath();
}
