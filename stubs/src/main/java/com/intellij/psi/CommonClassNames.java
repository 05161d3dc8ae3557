// Stand-in for the host program: names of common Java classes.
package com.intellij.psi;

public interface CommonClassNames {
  String JAVA_LANG_OBJECT = "java.lang.Object";
  String JAVA_UTIL_MAP = "java.util.Map";
}
