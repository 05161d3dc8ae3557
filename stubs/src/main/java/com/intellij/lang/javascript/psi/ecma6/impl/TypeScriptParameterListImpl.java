// Stand-in for the JavaScript plug-in: a TypeScript parameter list node that may stand on an index stub.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.lang.javascript.psi.JSParameter;

public abstract class TypeScriptParameterListImpl extends JSElementImpl implements JSParameterList {
  /** The parameters as written, "this" parameter included. */
  public abstract JSParameter[] getRawParameters();
}
