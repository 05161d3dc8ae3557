// Stand-in for the JavaScript plug-in: a type that is only a step of type evaluation.
package com.intellij.lang.javascript.psi.types.evaluable;

public interface JSEvaluableOnlyType {

}
