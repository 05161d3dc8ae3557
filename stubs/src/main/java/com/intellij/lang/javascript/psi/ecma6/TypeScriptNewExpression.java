// Stand-in for the JavaScript plug-in: a node of parsed TypeScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSNewExpression;

public interface TypeScriptNewExpression extends JSNewExpression {
  JSTypeDeclaration[] getTypeArguments();

  default TypeScriptTypeArgumentList getTypeArgumentList() {
    return null;
  }
}
