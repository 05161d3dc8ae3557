// Stand-in for the JavaScript plug-in: a TypeScript enum declaration (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSField;

public interface TypeScriptEnum extends JSElement {
  JSField[] getFields();
}
