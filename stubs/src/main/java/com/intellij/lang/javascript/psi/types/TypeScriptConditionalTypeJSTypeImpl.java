// Stand-in for the JavaScript plug-in: a conditional type: T extends U ? X : Y (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import java.util.List;

public abstract class TypeScriptConditionalTypeJSTypeImpl extends JSTypeBaseImpl {
  protected TypeScriptConditionalTypeJSTypeImpl(JSTypeSource source) {
    super(source);
  }

  public abstract List<JSTypeSubstitutor.JSTypeGenericId> getOwnGenericParameters();
}
