// Stand-in for the JavaScript plug-in: the narrowing step of an assignment: the assigned value's type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public abstract class JSNarrowTypeByAssignmentOperation extends JSTypeOperationBase {
  private final PsiElement myElement;
  private final ReadWriteAccessDetector.Access myAccess;

  protected JSNarrowTypeByAssignmentOperation(JSTypeOperation prev, PsiElement element, ReadWriteAccessDetector.Access access) {
    super(prev);
    myElement = element;
    myAccess = access;
  }

  protected abstract JSType evaluateInitializerType(JSApplyTypeOperationContext context, PsiElement element);

  /** A write gives the assigned value's type; a read, or a value of unknown type, leaves the type. */
  @Override
  protected JSType applyForPrevType(JSApplyTypeOperationContext context, JSType type) {
    if (myAccess == ReadWriteAccessDetector.Access.Read) return type;
    JSType assigned = evaluateInitializerType(context, myElement);
    return assigned == null ? type : assigned;
  }
}
