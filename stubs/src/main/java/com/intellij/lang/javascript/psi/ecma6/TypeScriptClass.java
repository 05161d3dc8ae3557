// Stand-in for the JavaScript plug-in: a TypeScript class (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface TypeScriptClass extends JSClass {

  default com.intellij.lang.javascript.psi.ecmal4.JSReferenceList getExtendsList() {
    return null;
  }

  default java.util.Collection<TypeScriptFunction> getIndirectSuperConstructors() {
    return java.util.Collections.emptyList();
  }
}
