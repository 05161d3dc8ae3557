// Stand-in for the JavaScript plug-in: a node of parsed TypeScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ArrayFactory;

public interface TypeScriptType extends JSTypeDeclaration {
  TypeScriptType[] EMPTY_ARRAY = new TypeScriptType[0];
  ArrayFactory<TypeScriptType> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new TypeScriptType[count];

  JSType getJSType();
}
