/*
 * Helpers for narrowing JavaScript and TypeScript types in type guards: decorating types,
 * extending a type with a property through a union with a one-property record, building unions
 * that keep only the decorations shared by all members, swapping primitive members for literal
 * members taken from another type, and deciding whether a type or property can serve as a
 * discriminant. The discriminant path runs from checkReferenceDiscriminantType through
 * isDiscriminantProperty to isDiscriminantType, which relies on isUnitType. Several methods first
 * call unwrapType, which strips one wrapper layer. All methods are static and share no state.
 */
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSDecoratedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeofTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.JSWrapperType;
import com.intellij.lang.javascript.psi.types.guard.operations.JSApplyTypeOperationContext;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveFunctionType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeGuardUtil {

  @NotNull
  public static JSType wrapWithDecorators(@NotNull final JSType inferredType,
                                          @NotNull final Set<JSDecoratedType.TypeDecoration> decorators) {
    // A never type is returned as it is instead of being wrapped, so callers testing for
    // TypeScriptNeverJSTypeImpl still recognize it.
    if (inferredType instanceof TypeScriptNeverJSTypeImpl) return inferredType;

    return new JSDecoratedTypeImpl(inferredType.getSource(), inferredType, decorators);
  }

  @NotNull
  public static JSType appendProperty(@NotNull final JSType type,
                                      @NotNull final String name,
                                      @Nullable final PsiElement navigationElement,
                                      @NotNull final PsiElement context) {
    // Only a record type that already declares name is left unchanged; every other type, records
    // without that property included, is extended.
    if (!isTypeCanBeExtended(type, name)) return type;

    // One-property signature for name, linked to navigationElement; the source built from context
    // below is shared by the record and the union.
    final JSRecordTypeImpl.PropertySignatureImpl signature = new JSRecordTypeImpl.PropertySignatureImpl(name,
                                                                                                        null,
                                                                                                        false,
                                                                                                        navigationElement);
    final JSTypeSource source = JSTypeSourceFactory.createTypeSource(context, false);
    // The record comes first and has no decoration, so getUnionTypeWithProcessingDecorators resets
    // its decoration set to empty and intersects it with nothing afterwards; the resulting union
    // is therefore never decorated, even if type was.
    final ImmutableList<JSType> types = ContainerUtil.immutableList(new JSRecordTypeImpl(source, Collections.singletonList(signature)),
                                                                    type);

    return getUnionTypeWithProcessingDecorators(types, source);
  }

  /**
   * Answers false only when type is a record that already has a property called name.
   */
  private static boolean isTypeCanBeExtended(@NotNull final JSType type,
                                             @NotNull final String name) {
    if(type instanceof JSRecordType) {
      final JSRecordType.PropertySignature propertySignature = type.asRecordType().findPropertySignature(name);
      return propertySignature == null;
    }

    return true;
  }


  /**
   * True only for an any source paired with a function or object target; a null argument on either
   * side gives false.
   */
  public static boolean isSourceTypeAnyAndTargetTypeFunctionOrObject(@Nullable final JSType sourceType,
                                                                     @Nullable final JSType targetType) {
    return sourceType instanceof JSAnyType && (targetType instanceof JSPrimitiveFunctionType || targetType instanceof JSObjectType);
  }

  @NotNull
  public static JSType getUnionTypeWithProcessingDecorators(@NotNull final Collection<? extends JSType> types,
                                                            @NotNull final JSTypeSource source) {
    // Holds the running intersection of decorations over all members; as soon as any member is
    // undecorated it becomes empty and stays empty.
    Collection<JSDecoratedType.TypeDecoration> decorators = ContainerUtil.emptyList();

    final ArrayList<JSType> ownerTypes = ContainerUtil.newArrayListWithCapacity(types.size());
    boolean isFirst = true;
    for (final JSType type : types) {
      // A decorated member adds its original type to the union, and its decorations start or
      // narrow the shared set. Example: members decorated {X, Y} and {Y} give {Y}.
      if (type instanceof JSDecoratedType) {
        final JSDecoratedType decoratedType = (JSDecoratedType)type;

        ownerTypes.add(decoratedType.getOriginalType());
        if (isFirst) {
          decorators = decoratedType.getDecorations();
          isFirst = false;
        }
        else {
          decorators = ContainerUtil.intersection(decorators, ((JSDecoratedType)type).getDecorations());
        }
      }
      else {
        if (isFirst) {
          isFirst = false;
        }
        ownerTypes.add(type);
        decorators = ContainerUtil.emptyList();
      }
    }

    // Covers empty input and an empty intersection. This check also keeps EnumSet.copyOf from
    // receiving an empty collection, which it rejects unless that collection is already an
    // EnumSet.
    if (decorators.isEmpty()) {
      return TypeScriptTypeRelations.getUnionType(ownerTypes, source);
    }
    final JSType result = TypeScriptTypeRelations.getUnionType(ownerTypes, source);
    return new JSDecoratedTypeImpl(source, result, EnumSet.copyOf(decorators));
  }

  /**
   * Matches name against the list of typeof result names in JSCommonTypeNames.
   */
  public static boolean isPrimitiveType(@NotNull String name) {
    return ArrayUtil.contains(name, JSCommonTypeNames.TYPEOF_VALUES);
  }

  /**
   * Peels parentheses, follows an assignment to its left side and a comma expression to its right
   * operand. Example: (a = b, c) gives c, and (x = y) gives x; any other binary operator is
   * returned unchanged.
   */
  @Nullable
  public static JSExpression getReferenceCandidate(@Nullable JSExpression element) {
    if (element instanceof JSParenthesizedExpression) {
      return getReferenceCandidate(((JSParenthesizedExpression)element).getInnerExpression());
    }
    else if (element instanceof JSBinaryExpression) {
      final IElementType sign = ((JSBinaryExpression)element).getOperationSign();
      if (sign == JSTokenTypes.EQ) {
        return getReferenceCandidate(((JSBinaryExpression)element).getLOperand());
      }
      else if (sign == JSTokenTypes.COMMA) {
        return getReferenceCandidate(((JSBinaryExpression)element).getROperand());
      }
    }
    return element;
  }

  /**
   * Only number, string, bigint and boolean count, looked up through any depth of decoration by
   * recursion.
   */
  public static boolean isMeaningfulType(@NotNull final JSType inferredType) {
    return inferredType instanceof JSNumberType
           || inferredType instanceof JSStringType
           || inferredType instanceof JSBigIntType
           || inferredType instanceof JSBooleanType
           || inferredType instanceof JSDecoratedType && isMeaningfulType(((JSDecoratedType)inferredType).getOriginalType());
  }

  /**
   * Example: string | number | boolean with literals "a" | "b" | 1 gives "a" | "b" | 1 | boolean,
   * while a primitive kind that has no literals stays as it is.
   */
  public static JSType replacePrimitivesWithLiterals(@Nullable final JSType typeWithPrimitives,
                                                     @Nullable final JSType typeWithLiterals,
                                                     @NotNull PsiElement context) {
    // A null on either side returns typeWithPrimitives unchanged, possibly null.
    if (typeWithPrimitives == null || typeWithLiterals == null) {
      return typeWithPrimitives;
    }


    // Cheap early exit when typeWithLiterals contains no number, bigint or string literal at all.
    if (!JSTypeUtils.hasTypes(typeWithLiterals,
                              JSNumberLiteralTypeImpl.class,
                              JSBigIntLiteralTypeImpl.class,
                              JSStringLiteralTypeImpl.class)) {
      return typeWithPrimitives;
    }

    // Each filter keeps the members of typeWithLiterals that belong to one primitive kind and
    // yields never when none do.
    final JSType numberLiterals = TypeScriptTypeRelations.filterType(typeWithLiterals, (t) -> t instanceof JSNumberType, context);
    final JSType bigIntLiterals = TypeScriptTypeRelations.filterType(typeWithLiterals, (t) -> t instanceof JSBigIntType, context);
    final JSType stringLiterals = TypeScriptTypeRelations.filterType(typeWithLiterals, (t) -> t instanceof JSStringType, context);

    // All three kinds empty means there is nothing to substitute.
    if ((numberLiterals instanceof TypeScriptNeverJSTypeImpl
         && stringLiterals instanceof TypeScriptNeverJSTypeImpl
         && bigIntLiterals instanceof TypeScriptNeverJSTypeImpl)) {
      return typeWithPrimitives;
    }

    return typeWithPrimitives.transformTypeHierarchy(given0 -> {
      final JSType toProcess = given0;
      // Only non-literal primitives are replaced; members that are already literals are kept.
      if (
        (toProcess instanceof JSStringType || toProcess instanceof JSNumberType || toProcess instanceof JSBigIntType) && !(toProcess instanceof JSLiteralType)
      ) {
        final JSType literals = toProcess instanceof JSNumberType
               ? numberLiterals
               : toProcess instanceof JSBigIntType ? bigIntLiterals : stringLiterals;
        // A kind with no matching literals keeps its primitive rather than becoming never.
        return literals instanceof TypeScriptNeverJSTypeImpl ? toProcess : literals;
      }
      return toProcess;
    });
  }

  /**
   * Removes a single wrapper layer only; a null argument returns null, and a non-null one never
   * returns null.
   */
  @Contract("!null->!null")
  public static JSType unwrapType(@Nullable JSType topOwnerType) {
    if (topOwnerType instanceof JSWrapperType) {
      topOwnerType = ((JSWrapperType)topOwnerType).getOriginalType();
    }
    return topOwnerType;
  }

  /**
   * Widens literals to their base types: a strict TypeScript enum literal goes to its enum base, a
   * literal to its primitive, and a union member by member through recursion. Example: "a" | 1
   * gives string | number.
   */
  public static JSType getBaseTypeOfLiteralType(@NotNull final JSType type) {
    JSType rawType = unwrapType(type);
    if (rawType instanceof JSResolvableType && rawType.isTypeScript()) {
      final JSResolvedTypeInfo resolvedType = ((JSResolvableType)rawType).resolveType();

      if (resolvedType.isEnumLiteral()) {
        return TypeScriptUtil.getBaseTypeOfEnumLiteralType((JSResolvableType)rawType);
      }
    }
    if (rawType instanceof JSLiteralType) {
      return ((JSLiteralType)rawType).asPrimitiveType();
    }
    if (rawType instanceof JSUnionType) {
      return ((JSUnionType)rawType).transformTypes(rawType1 -> getBaseTypeOfLiteralType(rawType1));
    }
    return rawType;
  }

  @Nullable
  public static JSExpression getInitializerExpression(@Nullable PsiElement element) {
    // For an assignment, the initializer is read from its definition expression; any element that
    // is not an initializer owner gives null.
    if (element instanceof JSAssignmentExpression) {
      element = ((JSAssignmentExpression)element).getDefinitionExpression();
    }
    if (element instanceof JSInitializerOwner) {
      return ((JSInitializerOwner)element).getInitializer();
    }
    return null;
  }

  /**
   * A discriminant is either a unit type or a union that has at least one unit member and no
   * instantiable member.
   */
  public static boolean isDiscriminantType(@Nullable JSType rawType) {
    if (rawType == null) {
      return false;
    }
    rawType = unwrapType(rawType);
    if (isUnitType(rawType)) {
      return true;
    }
    if (rawType instanceof JSUnionType) {
      boolean hasUnit = false;
      final List<JSType> types = ((JSUnionType)rawType).getTypes();
      // Scanning continues after a unit member is found, so an instantiable member anywhere in the
      // union still rejects it.
      for (JSType type : types) {
        if (JSTypeGuardUtil.isUnitType(type)) {
          hasUnit = true;
        }
        if (TypeScriptTypeRelations.isInstantiable(type)) {
          return false;
        }
      }
      return hasUnit;
    }
    return false;
  }

  /**
   * Unit types are literals, undefined, null, and enum literals whose source is strict.
   */
  public static boolean isUnitType(@Nullable JSType rawType) {
    rawType = unwrapType(rawType);
    return rawType instanceof JSLiteralType ||
           rawType instanceof JSUndefinedType ||
           rawType instanceof JSNullType ||
           JSTypeUtils.isEnumLiteral(rawType) && rawType.getSource().isStrict();
  }

  public static boolean checkReferenceDiscriminantType(@NotNull JSApplyTypeOperationContext context,
                                                       @NotNull JSType type,
                                                       @NotNull JSType topOwnerType,
                                                       @Nullable String propertyName) {
    // Without a property name, or when the unwrapped owner is not a union, there is nothing to
    // discriminate on.
    if (propertyName == null) return false;
    topOwnerType = unwrapType(topOwnerType);
    if (topOwnerType instanceof JSUnionType) {
      return isDiscriminantProperty(context, type, topOwnerType, propertyName);
    }
    return false;
  }

  public static boolean isDiscriminantProperty(@NotNull JSApplyTypeOperationContext context,
                                               @Nullable JSType type,
                                               @Nullable JSType topOwnerType,
                                               @NotNull String propertyName) {
    // Without strict null checks, null and undefined members are removed from the owner first, so
    // an owner such as A | null may stop being a union and fail the test below.
    topOwnerType =
      context.strictNullChecks() ? topOwnerType :
      JSCompositeTypeImpl.optimizeTypeIfComposite(topOwnerType,
                                                  JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED_REMOVED_NULL_UNDEFINED);

    if (!(topOwnerType instanceof JSUnionType) || type == null) return false;

    // The same null and undefined removal is applied to the narrowed type before its property is
    // looked up.
    type = JSCompositeTypeImpl.optimizeTypeIfComposite(type,
                                                       JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED_REMOVED_NULL_UNDEFINED);

    final JSRecordType recordType = type.asRecordType();

    final JSRecordType.PropertySignature signature = recordType.findPropertySignature(propertyName);

    if (signature != null) {
      // for a union type, a property that doesn't come from a union member source is not a discriminant
      final JSRecordType.MemberSource source = signature.getMemberSource();
      // A property with an empty member source still passes this check.
      if (type instanceof JSUnionType && !source.isEmpty() && !source.isUnion()) return false;

      // The exact type of the property decides the result through isDiscriminantType.
      final JSType signatureType = JSTypeGuardChecker.getExactType(signature.getType());
      return isDiscriminantType(signatureType);
    }

    return false;
  }

  @NotNull
  public static JSType getOperationType(@NotNull JSExpression expression) {
    // Builds a typeof type for the expression, with a type source created from that expression.
    return new JSTypeofTypeImpl(expression, JSTypeSourceFactory.createTypeSource(expression, true));
  }
}
