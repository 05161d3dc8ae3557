// Stand-in for the JavaScript plug-in: a node of parsed TypeScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.psi.PsiElement;

public interface TypeScriptTypeParameter extends TypeScriptGenericOrMappedTypeParameter {
  PsiElement setName(String name);

  TypeScriptType getDefault();

  TypeScriptType getTypeConstraint();



  TypeScriptTypeParameter[] EMPTY_ARRAY = new TypeScriptTypeParameter[0];
}
