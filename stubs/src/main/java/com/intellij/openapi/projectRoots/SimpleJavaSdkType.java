// Stand-in for the host program: the plain JDK type, which makes a JDK from a home folder.
package com.intellij.openapi.projectRoots;

public class SimpleJavaSdkType {
  public Sdk createJdk(String name, String home) {
    return new Sdk() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getHomePath() {
        return home;
      }
    };
  }
}
