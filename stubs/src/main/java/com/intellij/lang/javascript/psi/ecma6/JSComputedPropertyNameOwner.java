// Stand-in for the JavaScript plug-in: a node of parsed TypeScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;

public interface JSComputedPropertyNameOwner extends JSElement {
  com.intellij.lang.ecmascript6.psi.ES6ComputedName getComputedPropertyName();

  String getName();
}
