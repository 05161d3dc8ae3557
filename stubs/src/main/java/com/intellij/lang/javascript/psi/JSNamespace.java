// Stand-in for the JavaScript plug-in: the namespace an element or type sits in (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSNamespace {
  JSQualifiedName getQualifiedName();
}
