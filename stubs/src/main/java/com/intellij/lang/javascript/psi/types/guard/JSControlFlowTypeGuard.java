// Stand-in for the JavaScript plug-in: the control-flow analysis that finds the narrowing operations of a reference (the control-flow engine is not part of this build).
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.types.guard.operations.JSEmptyOperation;
import com.intellij.lang.javascript.psi.types.guard.operations.JSTypeOperation;

public abstract class JSControlFlowTypeGuard {
  protected final JSReferenceExpression myReference;

  protected JSControlFlowTypeGuard(JSReferenceExpression reference) {
    myReference = reference;
  }

  /** No control flow is analysed here: the type given to the operations stays. */
  public JSTypeOperation getNarrowedTypeOperations() {
    return JSEmptyOperation.START;
  }

  public static boolean isEvolvingArrayOperationTarget(JSReferenceExpression reference) {
    return false;
  }
}
