// Stand-in for the JavaScript plug-in: a node of parsed TypeScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSFunction;
import java.util.Collection;

public interface TypeScriptFunction extends JSFunction, TypeScriptTypeParameterListOwner {
  boolean isOverloadDeclaration();

  boolean isOverloadImplementation();

  TypeScriptFunction getNextOverloadOrImplementation();

  java.util.List<TypeScriptFunction> getOverloadDeclarations();

  default com.intellij.lang.javascript.psi.JSType getExplicitThisType() {
    return null;
  }
}
