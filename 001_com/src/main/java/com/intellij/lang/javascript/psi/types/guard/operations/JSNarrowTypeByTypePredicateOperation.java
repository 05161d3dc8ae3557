/*
 * Narrows a type inside a branch guarded by a call whose result type is a TypeScript type
 * predicate, such as `x is A`. The constructor stores the call expression's operation type, and
 * applyForPrevType expands it through the context when the operation is applied. It then checks
 * that the predicate's target, either `this` or a parameter index, is among the candidate argument
 * positions. After that it resolves the exact guard type and narrows the incoming type through the
 * context's subtyping check.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.TypeScriptTypePredicateTypeImpl;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;

import gnu.trove.TIntHashSet;

import org.jetbrains.annotations.NotNull;

/**
 * Types operation used to narrow types by TypeScript user-defined type guards
 * Example:
 * interface A {foo: number}
 * interface B {goo: number}
 * function isTypeA (object: A | B): object is A {
 *
 * }
 * if (isTypeA(foo)) { foo is from A interface}
 */
public final class JSNarrowTypeByTypePredicateOperation extends JSTypeOperationBase {
  /**
   * Marker index in the candidate set for a predicate that targets `this`; parameter positions
   * found by getParameterIndex are checked separately and must not be negative.
   */
  public static final int THIS_ARGUMENT = -1;
  private final boolean myAssumeTrue;
  /**
   * Positions at which the narrowed expression occurs among the call's arguments; a predicate
   * narrows only when its own target position is in this set.
   */
  @NotNull private final TIntHashSet myPredicateCandidateArguments;
  @NotNull private final JSType myExpressionType;

  public JSNarrowTypeByTypePredicateOperation(@NotNull JSTypeOperation prev,
                                              @NotNull JSExpression expression,
                                              @NotNull TIntHashSet arguments,
                                              boolean assumeTrue) {
    super(prev);
    // Kept unexpanded here and expanded by the apply context on each use.
    myExpressionType = JSTypeGuardUtil.getOperationType(expression);
    myAssumeTrue = assumeTrue;
    myPredicateCandidateArguments = arguments;
  }

  @Override
  @NotNull
  protected JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    JSType expressionJSType = context.expandOperationType(myExpressionType);
    if(!(expressionJSType instanceof TypeScriptTypePredicateTypeImpl)) {
      return type;
    }

    TypeScriptTypePredicateTypeImpl typePredicate = (TypeScriptTypePredicateTypeImpl)expressionJSType;
    if(typePredicate.isThisParameter()) {
      if (!myPredicateCandidateArguments.contains(THIS_ARGUMENT)) {
        return type;
      }
    } else {
      int index = typePredicate.getParameterIndex();
      // A negative index means the predicate names no usable parameter, so the type is left
      // unchanged, just as when the expression was passed in another position.
      if(index < 0 || !myPredicateCandidateArguments.contains(index)) {
        return type;
      }
    }
    // If no exact type can be derived from the predicate's guard, no narrowing is done.
    JSType guardType = JSTypeGuardChecker.getExactType(typePredicate.getGuardType());
    if(guardType == null) {
      return type;
    }

    // An `any` source is kept as is when the guard is a function or object type.
    if(JSTypeGuardUtil.isSourceTypeAnyAndTargetTypeFunctionOrObject(JSTypeGuardUtil.unwrapType(type), guardType)) {
      return type;
    }

    // A source that unwraps to any narrows to the guard type only when the guard holds.
    if(JSTypeGuardUtil.unwrapType(type) instanceof JSAnyType) {
      return myAssumeTrue ? guardType : type;
    }

    // The branch flag and a TypeScript subtype test are passed to the context, which performs the
    // actual narrowing.
    JSType narrowedType = context.getNarrowedType(type, guardType, myAssumeTrue,
                                                  (el1, el2) -> TypeScriptTypeRelations.isTypeSubtypeOf(el1, el2, context.getSubtypingProcessingContext()));
    // The original type goes along with the result so the context can handle a narrowing that
    // yields `never`.
    return context.processNeverType(type, narrowedType);
  }
}
