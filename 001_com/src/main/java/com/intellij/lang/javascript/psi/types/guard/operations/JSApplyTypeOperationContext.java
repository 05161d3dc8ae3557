/*
 * Defines what type-narrowing operations can ask of their surroundings. That includes the declared
 * type, the expression being narrowed, two processing contexts and a result cache keyed by
 * operation and input type. It also offers helpers for narrowing by guard or discriminant,
 * handling never types and working with evolving array types.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;

import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What narrowing operations work in: the declared type and the results already computed. */
public interface JSApplyTypeOperationContext {
  @NotNull
  JSType getDeclaredType();

  @NotNull
  JSExpression getContextReference();

  /**
   * The cache key is the pair (operation, input type); null means nothing is stored for that pair.
   */
  @Nullable
  JSType getCachedResult(@NotNull JSTypeOperation operation, @NotNull JSType type);

  /**
   * Only non-null results can be stored under an (operation, input type) pair.
   */
  void putCacheResult(@NotNull JSTypeOperation operation, @NotNull JSType type, @NotNull JSType result);

  @NotNull
  ProcessingContext getProcessingContext();

  @NotNull
  ProcessingContext getSubtypingProcessingContext();

  JSType getRealType();

  boolean isAutoVariableType();

  @NotNull
  JSType narrowTypeByDiscriminant(@NotNull JSType type, @NotNull String propertyName, @NotNull Function<JSType, JSType> convertType);

  @Nullable
  JSType expandOperationType(@NotNull JSType type);

  JSTypeSource getDefaultTypeSource();

  boolean strictNullChecks();

  boolean isAutoArrayType();

  @NotNull
  JSType getNarrowedType(@NotNull JSType type, @NotNull JSType candidate, boolean assumeTrue, @NotNull JSTypeGuardChecker.TypeRelation relation);

  JSType processNeverType(@Nullable JSType type, @Nullable JSType resultOrNeverType);

  /**
   * Evolving array types are handled through three calls: a test, a way to obtain one for a
   * parameter type, and finalizing one.
   */
  boolean isEvolvingArrayType(@NotNull JSType arrayType);

  JSType getEvolvingArrayType(@NotNull JSType parameterType);

  JSType finalizeEvolvingArrayType(@NotNull JSType arrayType);

  JSType getExpressionTypeForTypeGuard(@Nullable JSExpression expression);
}
