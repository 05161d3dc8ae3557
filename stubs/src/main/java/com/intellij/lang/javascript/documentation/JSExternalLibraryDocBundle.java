// Stand-in for the JavaScript plug-in: the known external libraries and their documentation (none ship here).
package com.intellij.lang.javascript.documentation;

public final class JSExternalLibraryDocBundle {
  public static String getLibraryName(String baseKey) {
    return null;
  }

  public static String getVersionMatcher(String baseKey) {
    return null;
  }
}
