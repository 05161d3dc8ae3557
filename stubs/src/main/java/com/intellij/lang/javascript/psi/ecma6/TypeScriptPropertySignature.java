// Stand-in for the JavaScript plug-in: a node of parsed TypeScript: a property of an object type (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptPropertySignature extends JSElement {

  default boolean isOptional() {
    return false;
  }
}
