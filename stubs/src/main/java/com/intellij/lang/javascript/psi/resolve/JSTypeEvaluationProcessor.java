// Stand-in for the JavaScript plug-in: a type processor that gathers a result (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;

public interface JSTypeEvaluationProcessor extends JSTypeProcessor {
  JSTypeEvaluationResult getResult();
}
