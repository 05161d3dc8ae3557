/*
 * Combines several type operations by applying each one to the same input type and joining the
 * results into a union. The static factories flatten nested unions and avoid building a union
 * where one operand is enough. Unions built from a collection can also handle evolving array types
 * when the context enables auto arrays. If every result is evolving, they merge into one evolving
 * array. If only some are, the evolving ones are finalized before the union is formed.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class JSUnionOperation extends JSCompositeOperation {
  @NotNull private final Collection<JSTypeOperation> myOperations;
  private final boolean myProcessEvolvingArrays;

  @NotNull
  public static JSTypeOperation create(@NotNull Collection<JSTypeOperation> result) {
    result = flatten(result, JSUnionOperation.class);
    if (result.size() == 1 || result.size() == 0) {
      // An empty collection yields the declared-type operation, and a single element is returned
      // unwrapped.
      return ContainerUtil.getFirstItem(result, JSDeclaredTypeOperation.DECLARED_TYPE);
    }
    // Only unions built from a collection turn on evolving-array processing; the two-operand
    // constructor turns it off.
    return new JSUnionOperation(result, true);
  }

  @NotNull
  public static JSTypeOperation create(@NotNull JSTypeOperation left, @NotNull JSTypeOperation right) {
    // A union of an operation with itself is that operation, so no wrapper is built.
    if (left == right) {
      return left;
    }
    return new JSUnionOperation(left, right);
  }

  private JSUnionOperation(@NotNull JSTypeOperation left, @NotNull JSTypeOperation right) {
    myOperations = ContainerUtil.immutableList(left, right);
    myProcessEvolvingArrays = false;
  }

  private JSUnionOperation(@NotNull Collection<JSTypeOperation> operations, boolean processEvolvingArrays) {myOperations = operations;myProcessEvolvingArrays = processEvolvingArrays;}

  @Override
  @NotNull
  protected JSType applyWithoutCache(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    List<JSType> types = ContainerUtil
      .mapNotNull(myOperations, el -> el == JSEmptyOperation.NO_OPERATION ? null : el.apply(context, type));

    if (myProcessEvolvingArrays && context.isAutoArrayType()) {
      return processEvolvingArrays(context, types);
    } else {
      return JSTypeGuardUtil.getUnionTypeWithProcessingDecorators(types, context.getDefaultTypeSource());
    }
  }

  @Override
  @NotNull
  public Collection<JSTypeOperation> getOperations() {
    return myOperations;
  }

  @NotNull
  public static JSType processEvolvingArrays(@NotNull JSApplyTypeOperationContext context,
                                             @NotNull List<JSType> types) {
    // Checked again here because this public method can be called without going through
    // applyWithoutCache.
    if(context.isAutoArrayType()) {
      boolean allEvolving = true;
      boolean hasEvolving = false;
      for (JSType type : types) {
        boolean isEvolving = context.isEvolvingArrayType(type);
        allEvolving &= isEvolving;
        hasEvolving |= isEvolving;
      }
      // An empty list keeps allEvolving true and is merged. A list such as [evolving, string] has
      // the evolving entry finalized first, and then the union is built.
      if (allEvolving) {
        return mergeEvolvingArrays(context, types, context.getDefaultTypeSource());
      } else if(hasEvolving) {
        types = ContainerUtil.map(types, el -> context.finalizeEvolvingArrayType(el));
      }
    }
    return JSTypeGuardUtil.getUnionTypeWithProcessingDecorators(types, context.getDefaultTypeSource());
  }

  private static JSType mergeEvolvingArrays(@NotNull JSApplyTypeOperationContext context,
                                            @NotNull Collection<JSType> types,
                                            @NotNull JSTypeSource source) {
    // Only JSArrayTypeImpl results contribute their element types to the merge; other results are
    // left out.
    final List<JSType> nestedTypes = types.stream()
      .filter(el -> el instanceof JSArrayTypeImpl)
      .map(el -> ((JSArrayTypeImpl)el).getType())
      .collect(Collectors.toList());
    final JSType unionType = JSTypeGuardUtil.getUnionTypeWithProcessingDecorators(nestedTypes, source);
    // The union of element types becomes the element type of a new evolving array.
    return context.getEvolvingArrayType(unionType);
  }
}
