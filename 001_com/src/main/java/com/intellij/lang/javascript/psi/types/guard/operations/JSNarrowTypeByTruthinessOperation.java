/*
 * Narrows a type by a truthiness test, keeping the truthy or falsy part of the incoming type
 * depending on myAssumeTrue. Strict null checks from the context are honoured.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeFacts;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;

import org.jetbrains.annotations.NotNull;

public class JSNarrowTypeByTruthinessOperation extends JSTypeOperationBase {
  private final boolean myAssumeTrue;

  public JSNarrowTypeByTruthinessOperation(@NotNull JSTypeOperation prev, boolean assumeTrue) {
    super(prev);
    myAssumeTrue = assumeTrue;
  }

  @Override
  protected @NotNull JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    JSType resultType = JSTypeFacts.TYPE_FACTS.getTypeWithFact(
      type,
      myAssumeTrue ? JSTypeFacts.SimpleFact.Truthy : JSTypeFacts.SimpleFact.Falsy,
      context.getContextReference(),
      context.strictNullChecks()
    );

    // a truthy value is neither null nor undefined
    if (myAssumeTrue) {
      // Only the truthy branch gets the not-null, not-undefined decoration. A falsy value may
      // still be null or undefined.
      resultType = JSTypeGuardUtil.wrapWithDecorators(resultType, JSTypeGuardChecker.NOTNULL_NOTUNDEFINED);
    }

    // The input type goes along so the context can handle the case where the filter leaves never.
    return context.processNeverType(type, resultType);

  }
}
