/*
 * Combines the results of alternative type operations applied to the same input, treating the
 * declared type specially. create flattens nested merges; applyWithoutCache runs each child and
 * hands the collected types to the union helper for evolving arrays.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JSMergeOperation extends JSCompositeOperation {

  @NotNull
  private final Collection<JSTypeOperation> myOperations;

  @NotNull
  public static JSTypeOperation create(@NotNull Collection<JSTypeOperation> operations) {
    Collection<JSTypeOperation> flatten = flatten(operations, JSMergeOperation.class);
    // A single remaining operation is returned as is, so no merge wraps just one branch.
    if (flatten.size() == 1) {
      return ContainerUtil.getFirstItem(flatten, null);
    }
    else {
      return new JSMergeOperation(flatten);
    }
  }

  private JSMergeOperation(@NotNull Collection<JSTypeOperation> operations) {
    myOperations = operations;
  }

  @NotNull
  @Override
  public Collection<JSTypeOperation> getOperations() {
    return myOperations;
  }

  @NotNull
  @Override
  protected JSType applyWithoutCache(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    List<JSType> types = new ArrayList<>();
    boolean autoTypeWasSkipped = false;
    for (JSTypeOperation operation : myOperations) {
      if (operation != JSEmptyOperation.NO_OPERATION) {
        JSType curType = operation.apply(context, type);
        // Any branch yielding the declared type makes the whole merge the declared type, unless
        // the variable is an auto variable without a real type, in which case that branch is
        // skipped instead.
        if (JSTypeGuardUtil.unwrapType(curType) == context.getDeclaredType()) {
          if (context.isAutoVariableType() && context.getRealType() == null) {
            autoTypeWasSkipped = true;
            continue;
          }
          return context.getDeclaredType();
        }
        types.add(curType);
      }
    }
    // If every applied branch was skipped this way, the declared type is still the result.
    if (types.isEmpty() && autoTypeWasSkipped) {
      return context.getDeclaredType();
    }
    // Once a branch was skipped, inferred decorations are removed from the remaining types before
    // combining.
    if (autoTypeWasSkipped) {
      return JSUnionOperation.processEvolvingArrays(context, ContainerUtil.map(types, TypeScriptTypeRelations::removeInferredDecorators));
    }
    return JSUnionOperation.processEvolvingArrays(context, types);
  }
}
