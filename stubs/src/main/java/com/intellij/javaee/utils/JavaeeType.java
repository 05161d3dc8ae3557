// Stand-in for the Java EE support: the Java EE or Jakarta EE flavour a module uses (javax when nothing tells).
package com.intellij.javaee.utils;

import com.intellij.openapi.module.Module;

public enum JavaeeType {
  JAVAEE("javax"), JAKARTA("jakarta");

  private final String myPackagePrefix;

  JavaeeType(String packagePrefix) {
    myPackagePrefix = packagePrefix;
  }

  public String getPackagePrefix() {
    return myPackagePrefix;
  }

  public static JavaeeType discover(Module module) {
    return JAVAEE;
  }
}
