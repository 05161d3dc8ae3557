/*
 * Type operation layered on a previous operation that either attaches a set of type decorations
 * or, with an empty set, strips inferred decorations; create collapses chains of such operations
 * into one.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class JSDecoratorsOperation extends JSTypeOperationBase {
  @NotNull
  private final Set<JSDecoratedType.TypeDecoration> myDecorators;

  @NotNull
  public static JSTypeOperation create(@NotNull JSTypeOperation prev, @NotNull Set<JSDecoratedType.TypeDecoration> decorators) {
    // Consecutive decorator operations merge into one: the sets are united and the earlier
    // operation's prev is reused, but an empty new set replaces the old decorations instead of
    // being united with them.
    if (prev instanceof JSDecoratorsOperation) {
      decorators = decorators.isEmpty() ? decorators : ContainerUtil.union(decorators, ((JSDecoratorsOperation)prev).getDecorators());
      prev = ((JSDecoratorsOperation)prev).getPrev();
    }
    // An empty set over an empty operation adds nothing, so that empty operation itself is
    // returned.
    return decorators.isEmpty() && prev instanceof JSEmptyOperation
           ? prev
           : new JSDecoratorsOperation(prev, decorators);
  }

  private JSDecoratorsOperation(@NotNull JSTypeOperation prev, @NotNull Set<JSDecoratedType.TypeDecoration> decorators) {
    super(prev);
    myDecorators = decorators;
  }

  @NotNull
  public Set<JSDecoratedType.TypeDecoration> getDecorators() {
    return myDecorators;
  }

  @NotNull
  @Override
  protected JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // An empty set means removing inferred decorations rather than wrapping with nothing.
    if (myDecorators.isEmpty()) {
      return TypeScriptTypeRelations.removeInferredDecorators(type);
    }
    else {
      return JSTypeGuardUtil.wrapWithDecorators(type, myDecorators);
    }
  }
}
