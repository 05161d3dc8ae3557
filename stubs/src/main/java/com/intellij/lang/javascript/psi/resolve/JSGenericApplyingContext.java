// Stand-in for the JavaScript plug-in: the type arguments an assignability check records while generics are inferred (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.util.containers.MultiMap;

public class JSGenericApplyingContext {
  public final MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> genericArguments;
  public final java.util.Set<com.intellij.lang.javascript.psi.JSResolvedTypeId> withWidening;

  public JSGenericApplyingContext(MultiMap<JSTypeSubstitutor.JSTypeGenericId, JSType> genericArguments,
                                  java.util.Set<com.intellij.lang.javascript.psi.JSResolvedTypeId> withWidening) {
    this.genericArguments = genericArguments;
    this.withWidening = withWidening;
  }
}
