/*
 * Narrows a type for one clause range of a switch statement. The range is an inclusive pair of
 * case-clause indices, with -1/-1 meaning a synthetic default. The type of each case expression is
 * collected first, and narrowing is abandoned unless every clause is a default or has a unit type.
 * The case part keeps the input constituents comparable to the range's case types. When the range
 * holds a default, the constituents not handled by any case of the whole switch are added.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSNarrowTypeBySwitchDiscriminantOperation extends JSTypeOperationBase {
  @NotNull
  private final JSSwitchStatement myStatement;
  private final int myClauseStart;
  private final int myClauseEnd;

  public JSNarrowTypeBySwitchDiscriminantOperation(@NotNull JSTypeOperation prev, @NotNull JSSwitchStatement statement, int clauseStart, int clauseEnd) {
    super(prev);
    myStatement = statement;
    myClauseStart = clauseStart;
    myClauseEnd = clauseEnd;
  }

  @Override
  protected @NotNull JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // Callers must pass start <= end. The pair -1/-1 satisfies this.
    assert myClauseStart <= myClauseEnd;

    JSCaseClause[] clauses = myStatement.getCaseClauses();
    if (clauses.length == 0 || clauses.length < myClauseEnd) {
      return type;
    }

    boolean isSyntheticDefault = myClauseStart == -1 && myClauseEnd == -1;
    boolean hasDefaultClause = isSyntheticDefault || hasDefaultSwitchBranch(clauses, myClauseStart, myClauseEnd);
    // Default clauses map to never so that they pass the filter below. Any other clause survives
    // only if its case expression has a unit type.
    List<JSType> switchTypes = Arrays.stream(clauses)
      .map(el -> el.isDefault() ? new TypeScriptNeverJSTypeImpl(context.getDefaultTypeSource()) : context.getExpressionTypeForTypeGuard(el.getCaseExpression()))
      .filter(el -> JSTypeGuardUtil.isUnitType(el) || el instanceof TypeScriptNeverJSTypeImpl)
      .collect(Collectors.toList());

    // some type info is missing
    if (switchTypes.size() != clauses.length) {
      // A single non-unit case, such as a variable, makes the count differ, and the type is
      // returned unnarrowed.
      return type;
    }

    // The end index is inclusive: for start 1 and end 2, subList(1, 3) takes the types of the
    // second and third clauses. A synthetic default has no case types of its own.
    List<JSType> clauseTypes = isSyntheticDefault
      ? Collections.emptyList()
      : switchTypes.subList(myClauseStart, myClauseEnd + 1);

    JSType discriminantType = JSTypeGuardUtil.getUnionTypeWithProcessingDecorators(clauseTypes, context.getDefaultTypeSource());
    JSType caseType = getEffectiveCaseType(context, type, discriminantType);

    // Without a default in range, only the values matched by the range's cases can reach it.
    if (!hasDefaultClause) {
      return caseType;
    }

    // The default branch keeps every non-unit constituent and each unit not matched by a case
    // anywhere in the switch. For "a" | "b" | number with a single case "a", the default keeps "b"
    // | number.
    JSType defaultType = TypeScriptTypeRelations.filterType(
      type,
      el -> !JSTypeGuardUtil.isUnitType(el) || !containsType(context, switchTypes, el),
      context.getContextReference()
    );

    // A never case part contributes nothing, so the default type alone is the result.
    JSType result = caseType instanceof TypeScriptNeverJSTypeImpl
      ? defaultType
      : JSTypeGuardUtil.getUnionTypeWithProcessingDecorators(ContainerUtil.immutableList(caseType, defaultType), context.getDefaultTypeSource());

    return result;
  }

  private static boolean containsType(@NotNull JSApplyTypeOperationContext context, @NotNull List<JSType> types, @Nullable JSType type) {
    // Both sides are reduced to their regular literal type before the equivalence check, so
    // matching literal types compare equal.
    JSType canonicalType = TypeScriptTypeRelations.getRegularTypeOfLiteralType(type);

    return types
      .stream()
      .anyMatch(clauseType -> TypeScriptTypeRelations.getRegularTypeOfLiteralType(clauseType)
        .isEquivalentTo(canonicalType, context.getProcessingContext()));
  }

  @NotNull
  private static JSType getEffectiveCaseType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type, @NotNull JSType discriminantType) {
    // A never discriminant arises when the range holds only default clauses or is synthetic. It is
    // returned as the empty case type.
    if (discriminantType instanceof TypeScriptNeverJSTypeImpl) {
      return discriminantType;
    }

    JSType typeToProcess = discriminantType instanceof JSUnionType
      ? ((JSUnionType)discriminantType).transformTypes(TypeScriptTypeRelations::getRegularTypeOfLiteralType)
      : discriminantType;

    JSExpression reference = context.getContextReference();
    // Only the constituents of the input that are comparable to the case types are kept.
    JSType rawType = TypeScriptTypeRelations.filterType(
      type,
      el -> TypeScriptTypeRelations.areTypesComparable(typeToProcess, el, context.getProcessingContext()),
      reference
    );

    return JSTypeGuardUtil.replacePrimitivesWithLiterals(rawType, discriminantType, reference);
  }

  private static boolean hasDefaultSwitchBranch(@NotNull JSCaseClause[] clauses, int clauseStart, int clauseEnd) {
    // The loop bound is end + 1 because clauseEnd is inclusive.
    for (int i = clauseStart; i < clauseEnd + 1; i++) {
      if (clauses[i].isDefault()) {
        return true;
      }
    }
    return false;
  }
}
