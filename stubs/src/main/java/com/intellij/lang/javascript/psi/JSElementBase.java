// Stand-in for the JavaScript plug-in: a JavaScript element that sits in a namespace (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSElementBase extends JSElement {
  JSNamespace getJSNamespace();
}
