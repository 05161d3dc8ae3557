// Stand-in for the JavaScript plug-in: maps a type to the type with a call's type arguments put in (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;

public interface JSGenericTypeEvaluationFunction extends Function.Mono<JSType> {
  JSGenericTypeEvaluationFunction SELF = type -> type;
}
