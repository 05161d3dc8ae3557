/*
 * Narrows the type of one reference expression while type-guard operations run over it, and holds
 * the state those operations share. The constructor takes the processing contexts from the
 * reference and normalizes the start type into a declared type. Operations use the cache methods
 * to store results per operation and input type, and an array made by getEvolvingArrayType should
 * later go through finalizeEvolvingArrayType. Narrowing methods pass their results through
 * processNeverType, so outside TypeScript a narrowing that leaves nothing returns the input type
 * instead of never.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSIntersectionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeofTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link JSApplyTypeOperationContext}
 * By default JS is used
 * For TypeScript, additional logic is applied
 */
public final class JSApplyTypeOperationContextImpl implements JSApplyTypeOperationContext {
  /**
   * Context from the reference with a cache. It is used for the comparability and assignability
   * checks in narrowTypeByDiscriminant and getNarrowedType.
   */
  @NotNull
  private final ProcessingContext myProcessingContext;
  /**
   * Used only for the check in getNarrowedType of whether the candidate is a subtype of the type.
   */
  @NotNull
  private final ProcessingContext mySubtypingProcessingContext;

  @NotNull
  private final JSType myDeclaredType;
  /**
   * The start type exactly as given, possibly null. myDeclaredType is the normalized form of it.
   */
  @Nullable
  private final JSType myRealType;
  @NotNull
  private final JSExpression myReference;
  @NotNull
  private final JSTypeSource mySource;

  private final boolean myUseAutoVariableType;
  private final boolean myUseAutoArrayType;
  private final boolean myIsTypeScript;
  private final boolean myStrictNullCheck;

  /**
   * Arrays made by getEvolvingArrayType and not yet finalized. isEvolvingArrayType answers by
   * membership in this set.
   */
  @NotNull
  private final Set<JSType> myEvolvingArrays = ContainerUtil.newTroveSet();
  /**
   * Results per operation, then per input type. Nothing clears it, so entries last as long as this
   * context.
   */
  @NotNull
  private final Map<JSTypeOperation, Map<JSType, JSType>> myCachedOperations = ContainerUtil.newTroveMap();

  /**
   * With a start type, takes its exact type and turns an enum with literals into a union of them.
   */
  @NotNull
  private static JSType getDeclaredType(@Nullable JSType startType,
                                        boolean isTypeScript,
                                        @NotNull JSTypeSource source,
                                        boolean useAutoVariableType) {
    if (startType != null) {
      JSType type = JSTypeGuardChecker.getExactType(startType);
      return TypeScriptTypeRelations.getAsUnionTypeIfEnumWithLiterals(type);
    }
    else {
      // Without a start type, TypeScript with auto variable type starts from "Object", otherwise from "Any".
      return isTypeScript && useAutoVariableType ? JSNamedTypeFactory.createType("Object", source, JSContext.INSTANCE)
                                                        : JSAnyType.get(source);
    }
  }

  public JSApplyTypeOperationContextImpl(@NotNull JSReferenceExpression reference,
                                         @Nullable JSType startType,
                                         boolean useAutoArrayType,
                                         boolean useAutoVariableType,
                                         boolean strictNullCheck
  ) {
    myProcessingContext = JSTypeComparingContextService.getProcessingContextWithCache(reference);
    mySubtypingProcessingContext = JSTypeComparingContextService.getSubtypingProcessingContext(reference);

    myRealType = startType;
    myReference = reference;
    myIsTypeScript = DialectDetector.isTypeScript(reference);
    // Types built by this context take the start type's source, or one made from the reference
    // when there is no start type.
    mySource = startType == null ? JSTypeSourceFactory.createTypeSource(myReference, myIsTypeScript) : startType.getSource();
    myUseAutoVariableType = useAutoVariableType;
    myUseAutoArrayType = useAutoArrayType;
    myStrictNullCheck = strictNullCheck;
    myDeclaredType = getDeclaredType(startType, myIsTypeScript, mySource, useAutoVariableType);
  }

  /*
   *  Basic implementation
   */

  @Override
  @NotNull
  public ProcessingContext getProcessingContext() {
    return myProcessingContext;
  }

  @Override
  @NotNull
  public ProcessingContext getSubtypingProcessingContext() {
    return mySubtypingProcessingContext;
  }

  @NotNull
  @Override
  public JSExpression getContextReference() {
    return myReference;
  }

  @NotNull
  @Override
  public JSType getDeclaredType() {
    return myDeclaredType;
  }

  @Nullable
  @Override
  public JSType getRealType() {
    return myRealType;
  }

  @Override
  public boolean isAutoVariableType() {
    return myUseAutoVariableType;
  }

  @Override
  public @NotNull JSType narrowTypeByDiscriminant(@NotNull JSType type,
                                                  @NotNull String propertyName,
                                                  @NotNull Function<JSType, JSType> convertType) {
    // Discriminant narrowing applies only to TypeScript, so other dialects get the type back
    // unchanged.
    if (!myIsTypeScript) {
      return type;
    }

    // The property is looked up with null and undefined removed. A missing property, or a
    // conversion that yields null, means no narrowing.
    final JSType propType = getTypeOfPropertyOfType(type, propertyName);
    final JSType narrowedPropType = propType == null ? null : convertType.fun(propType);
    if (narrowedPropType == null) {
      return type;
    }
    else if (narrowedPropType instanceof TypeScriptNeverJSTypeImpl) {
      return processNeverType(type, narrowedPropType);
    }
    else if (propType == narrowedPropType) {
      return type;
    }

    // Keeps the members of the type whose own property type is comparable to the narrowed one. A
    // member without the property is passed to the check as null.
    final JSType result = TypeScriptTypeRelations.filterType(
      type, el -> TypeScriptTypeRelations.isTypeComparableTo(getTypeOfPropertyOfType(el, propertyName), narrowedPropType,
                                                              getProcessingContext()),
      getContextReference()
    );
    return processNeverType(type, result);
  }

  @Override
  public @Nullable JSType expandOperationType(@NotNull JSType type) {
    // A typeof type is replaced by the guard type of its nested expression. This can be null when
    // that expression contains the reference. With no nested expression, the code falls through to
    // the exact type.
    if (type instanceof JSTypeofTypeImpl) {
      final JSExpression expression = ((JSTypeofTypeImpl)type).getNestedExpression();
      if (expression != null) {
        return this.getExpressionTypeForTypeGuard(expression);
      }
    }

    return JSTypeGuardChecker.getExactType(type);
  }

  /*
   * Operations caching
   */

  @Nullable
  @Override
  public JSType getCachedResult(@NotNull JSTypeOperation operation, @NotNull JSType type) {
    // Null means not cached. putCacheResult only takes non-null results, so null never stands for
    // a stored value.
    final Map<JSType, JSType> cacheValue = myCachedOperations.get(operation);
    return cacheValue == null ? null : cacheValue.get(type);
  }

  @Override
  public void putCacheResult(@NotNull JSTypeOperation operation, @NotNull JSType type, @NotNull JSType resultType) {
    // Creates the inner map on the first result for each operation.
    final Map<JSType, JSType> result = myCachedOperations.computeIfAbsent(operation, key -> ContainerUtil.newTroveMap());
    result.put(type, resultType);
  }

  /*
   * Features
   */

  @NotNull
  @Override
  public JSTypeSource getDefaultTypeSource() {
    return mySource;
  }

  @Override
  public boolean strictNullChecks() {
    return myStrictNullCheck;
  }

  @Override
  public boolean isAutoArrayType() {
    return myUseAutoArrayType;
  }

  @Override
  public @NotNull JSType getNarrowedType(@NotNull JSType type,
                                          @NotNull JSType candidate,
                                          boolean assumeTrue,
                                          @NotNull JSTypeGuardChecker.TypeRelation relation) {
    // On the false branch, removes every member related to the candidate, whatever kind the type
    // is.
    if (!assumeTrue) {
      return TypeScriptTypeRelations.filterType(type, t -> !relation.isRelated(t, candidate), myReference);
    }

    // For a union, keeps the members related to the candidate. If none remain, the filter yields
    // never and the relation checks below decide.
    if (JSTypeGuardUtil.unwrapType(type) instanceof JSUnionType) {
      final JSType assignableType = TypeScriptTypeRelations.filterType(type, t -> relation.isRelated(t, candidate), myReference);
      if (!(assignableType instanceof TypeScriptNeverJSTypeImpl)) {
        return assignableType;
      }
    }

    // Order matters. A candidate that is a subtype wins first, then the type is kept if it is
    // assignable to the candidate, then the candidate is taken if it is assignable to the type.
    if (TypeScriptTypeRelations.isTypeSubtypeOf(candidate, type, mySubtypingProcessingContext)) {
      return candidate;
    }

    if (TypeScriptTypeRelations.isTypeAssignableTo(type, candidate, myProcessingContext)) {
      return type;
    }

    if (TypeScriptTypeRelations.isTypeAssignableTo(candidate, type, myProcessingContext)) {
      return candidate;
    }

    // Neither type is related to the other: intersect them with inferred decorators removed.
    return getIntersectionTypeWithProcessingDecorators(type, candidate);
  }

  @NotNull
  private static JSType getIntersectionTypeWithProcessingDecorators(@NotNull JSType type, @NotNull JSType candidate) {
    // Both sides lose their inferred decorators before intersecting, and the intersection takes
    // the candidate's source.
    final Collection<JSType> types = ContainerUtil.newArrayList(
      TypeScriptTypeRelations.removeInferredDecorators(type), TypeScriptTypeRelations.removeInferredDecorators(candidate)
    );
    return JSIntersectionTypeImpl.getIntersectionType(types, candidate.getSource());
  }

  @Override
  public JSType processNeverType(@Nullable JSType type, @Nullable JSType resultOrNeverType) {
    // TypeScript keeps never. Elsewhere never becomes the input type: a JS filter that leaves
    // nothing returns the original type.
    if (myIsTypeScript) {
      return resultOrNeverType;
    }

    return resultOrNeverType instanceof TypeScriptNeverJSTypeImpl ? type : resultOrNeverType;
  }

  @Override
  public boolean isEvolvingArrayType(@NotNull JSType arrayType) {
    return myEvolvingArrays.contains(arrayType);
  }

  @NotNull
  @Override
  public JSType getEvolvingArrayType(@NotNull JSType parameterType) {
    // Each call makes a new array type and registers it, so isEvolvingArrayType recognizes it
    // until finalizeEvolvingArrayType removes it.
    final JSArrayTypeImpl type = new JSArrayTypeImpl(parameterType, getDefaultTypeSource());
    myEvolvingArrays.add(type);

    return type;
  }

  @NotNull
  @Override
  public JSType finalizeEvolvingArrayType(@NotNull JSType arrayType) {
    // Anything other than an array type passes through untouched.
    if (!(arrayType instanceof JSArrayTypeImpl)) {
      return arrayType;
    }

    JSType type = ((JSArrayTypeImpl)arrayType).getType();
    // An element type of never means nothing was added, so the declared type is returned in place
    // of the array.
    if (type instanceof TypeScriptNeverJSTypeImpl) {
      return getDeclaredType();
    }

    myEvolvingArrays.remove(arrayType);
    return arrayType;
  }

  /*
   * Misc
   */

  @Override
  public JSType getExpressionTypeForTypeGuard(@Nullable JSExpression expression) {
    // Returns null both for a missing expression and for one that contains the reference.
    if (expression == null) {
      return null;
    }

    // The check includes the expression itself, so an expression equal to the reference also gives
    // null.
    if (PsiTreeUtil.isAncestor(expression, myReference, false)) {
      return null;
    }

    return JSTypeGuardChecker.getExactType(
      JSTypeEvaluator.getExpressionTypeWithGuard(expression, JSEvaluateContext.JSEvaluationPlace.TYPE_GUARD));
  }

  /**
   * @return type of the property of the passed type (with null and undefined removed from composite types),
   * or null if there is no such property.
   */
  @Nullable
  public static JSType getTypeOfPropertyOfType(@Nullable JSType type, @NotNull String propertyName) {
    if (type == null) {
      return null;
    }

    // Unions and intersections drop null and undefined before the record view. For example, `{x:
    // number} | null` still finds x.
    final JSRecordType recordType = JSCompositeTypeImpl.optimizeTypeIfComposite(
      type, JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED_REMOVED_NULL_UNDEFINED).asRecordType();
    final JSRecordType.PropertySignature signature = recordType.findPropertySignature(propertyName);
    return signature == null ? null : JSTypeGuardChecker.getExactType(signature.getType());
  }
}
