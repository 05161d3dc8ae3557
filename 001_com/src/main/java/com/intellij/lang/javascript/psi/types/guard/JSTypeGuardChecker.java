/*
 * Works out the type a JavaScript or TypeScript reference has at its use site after control-flow
 * narrowing, using conditions such as the typeof and null or undefined comparisons the static
 * helpers recognize. isAvailable decides whether narrowing applies to a place and its resolved
 * element, and createGuard builds a checker, handing TypeScript to its own guard factory.
 * getNarrowedType applies the per-reference operation chain, cached by
 * getCachedTypeGuardOperations until the containing file changes, to the declared type held in the
 * apply context. It then maps the outcome back onto the real type.
 */
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExecutionScope;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSDecoratedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSExoticStringLiteralType;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.operations.JSApplyTypeOperationContext;
import com.intellij.lang.javascript.psi.types.guard.operations.JSApplyTypeOperationContextImpl;
import com.intellij.lang.javascript.psi.types.guard.operations.JSTypeOperation;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSTypeGuardChecker {
  public static final Set<JSDecoratedType.TypeDecoration> NOTNULL_PRIMITIVE =
    EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_NOTNULL, JSDecoratedType.TypeDecoration.INFERRED_NOTUNDEFINED,
               JSDecoratedType.TypeDecoration.INFERRED_PRIMITIVE);
  /**
   * Returned when a loose == or != comparison with null or undefined is assumed false, since loose
   * equality treats null and undefined alike and so rules out both.
   */
  public static final Set<JSDecoratedType.TypeDecoration> NOTNULL_NOTUNDEFINED =
    EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_NOTNULL, JSDecoratedType.TypeDecoration.INFERRED_NOTUNDEFINED);
  /**
   * Returned when a loose comparison with null or undefined is assumed true: the value may be
   * either of the two.
   */
  public static final Set<JSDecoratedType.TypeDecoration> NULL_OR_UNDEFINED =
    EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_NULL_OR_UNDEFINED);
  @NotNull private final JSReferenceExpression myReference;
  /**
   * Holds the start type and the auto-array, auto-variable and strict-null flags, supplies the
   * declared and real types, and finalizes evolving array types, so every narrowing step reads
   * from it.
   */
  @NotNull private final JSApplyTypeOperationContext myApplyTypeOperationContext;
  private final boolean myIsTypeScript;

  public interface TypeRelation {
    boolean isRelated(@Nullable JSType t1, @Nullable JSType t2);
  }

  /**
   * Accepts this, super, or a reference chain whose every qualifier is itself narrowable: this.a.b
   * and x.y pass by recursion, while foo().a fails because its qualifier is neither a reference
   * nor this or super.
   */
  public static boolean isNarrowableReference(@Nullable JSExpression expression) {
    if (expression instanceof JSThisExpression || expression instanceof JSSuperExpression) {
      return true;
    }
    else if (expression instanceof JSReferenceExpression) {
      final JSExpression qualifier = ((JSReferenceExpression)expression).getQualifier();
      return qualifier == null || isNarrowableReference(qualifier);
    }
    return false;
  }

  /**
   * Cheap checks run first: the resolved element must be acceptable, the dialect must be known and
   * not ECMAScript 4 or CoffeeScript, and the place must be a narrowable expression that is not
   * itself an assignment target.
   */
  public static boolean isAvailable(@NotNull PsiElement place, @NotNull PsiElement candidate) {
    if (!isAcceptableResolveElement(candidate)) {
      return false;
    }

    DialectOptionHolder dialectOptionHolder = DialectDetector.dialectOfElement(place);
    if (dialectOptionHolder == null || dialectOptionHolder.isECMA4 || dialectOptionHolder.isCoffeeScript) {
      return false;
    }
    if (place instanceof JSExpression && isNarrowableReference((JSExpression)place)) {
      final boolean isTypeScript = dialectOptionHolder.isTypeScript;
      if (isTypeScript && candidate instanceof JSDefinitionExpression) {
        // TypeScript does not narrow references resolved to definition expressions
        return false;
      }
      PsiElement placeParent = place.getContext();
      if (placeParent instanceof JSDefinitionExpression &&
          ((JSDefinitionExpression)placeParent).getExpression() == place) {   // the assignment target itself is not narrowed
        return false;
      }
      // The nearest enclosing class, execution scope, type declaration or type parameter list
      // decides. Only a non-ambient execution scope allows narrowing, so a reference whose nearest
      // such context is a class, a type annotation, or nothing at all returns false.
      final JSElement scopeParent = (JSElement)PsiTreeUtil.getContextOfType(place,
                                                                            JSClass.class, JSExecutionScope.class,
                                                                            JSTypeDeclaration.class,
                                                                            TypeScriptTypeParameterList.class);

      if (scopeParent instanceof JSExecutionScope && !TypeScriptPsiUtil.isAmbientDeclaration(scopeParent)) {
        return true;
      }
      return false;
    }

    return false;
  }

  /**
   * Classes never narrow. Otherwise only JS PSI elements and TypeScript index signatures qualify,
   * and null fails both instanceof tests.
   */
  private static boolean isAcceptableResolveElement(@Nullable PsiElement candidate) {
    if (candidate instanceof JSClass) {
      return false;
    }
    return candidate instanceof JSPsiElementBase || candidate instanceof TypeScriptIndexSignature;
  }

  /**
   * Plain JavaScript gets a checker with auto-array typing and strict null checks both off;
   * whether the variable type evolves is decided from the resolved element.
   */
  @NotNull
  public static JSTypeGuardChecker createGuard(@NotNull JSReferenceExpression reference,
                                               @Nullable JSType startType,
                                               @Nullable PsiElement resolveElement) {
    if (DialectDetector.isTypeScript(reference)) {
      return TypeScriptTypeGuard.createTypeScriptTypeGuard(reference, startType, resolveElement);
    }

    return new JSTypeGuardChecker(reference, startType, false, JavaScriptTypeGuard.useAutoVariableType(reference, resolveElement), false);
  }

  public JSTypeGuardChecker(@NotNull JSReferenceExpression reference,
                            @Nullable JSType startType,
                            boolean autoArrayType,
                            boolean autoVariableType,
                            boolean strictNullCheck) {
    myReference = reference;

    // The dialect is taken from the reference itself, as in createGuard and
    // getCachedTypeGuardOperations, so all three agree on which guard rules apply.
    myIsTypeScript = DialectDetector.isTypeScript(reference);
    myApplyTypeOperationContext = new JSApplyTypeOperationContextImpl(reference, startType, autoArrayType, autoVariableType, strictNullCheck);
  }

  @NotNull
  private JSType getTypeFromOperation() {
    JSReferenceExpression reference = myReference;

    final JSTypeOperation operations = getCachedTypeGuardOperations(reference);
    final JSType result = operations.apply(myApplyTypeOperationContext, myApplyTypeOperationContext.getDeclaredType());
    // If the result is still an evolving array type and the reference is itself an evolving-array
    // operation target, the declared type is returned unchanged; any other result goes through
    // finalizeEvolvingArrayType.
    return myApplyTypeOperationContext.isEvolvingArrayType(result) && JSControlFlowTypeGuard.isEvolvingArrayOperationTarget(reference)
           ? myApplyTypeOperationContext.getDeclaredType()
           : myApplyTypeOperationContext.finalizeEvolvingArrayType(result);
  }

  @NotNull
  public static JSTypeOperation getCachedTypeGuardOperations(@NotNull JSReferenceExpression reference) {
    // The chain is cached on the reference and dropped whenever its containing file changes. It is
    // built from the reference alone, not from a checker's start type or flags, so checkers with
    // different contexts share it.
    return CachedValuesManager.getCachedValue(reference, () -> {
      JSControlFlowTypeGuard guard = DialectDetector.isTypeScript(reference)
                                     ? new TypeScriptTypeGuard(reference)
                                     : new JavaScriptTypeGuard(reference);
      return CachedValueProvider.Result
        .create(guard.getNarrowedTypeOperations(), reference.getContainingFile());
    });
  }

  /**
   * Order matters: the never fallback and the TypeScript auto-variable shortcut run before the
   * identity test, so those cases skip the mapping back onto the real type below.
   */
  @Nullable
  public final JSType getNarrowedType() {
    final JSType declaredType = myApplyTypeOperationContext.getDeclaredType();
    final JSType realType = myApplyTypeOperationContext.getRealType();
    final JSType result = getTypeFromOperation();

    if (!myIsTypeScript && result instanceof TypeScriptNeverJSTypeImpl) {
      // outside TypeScript a narrowed 'never' falls back to the real type
      return realType;
    }
    if (myIsTypeScript && myApplyTypeOperationContext.isAutoVariableType()) {
      // auto variable types in TypeScript keep the narrowed result as is
      return result;
    }

    // This is identity, not equivalence: the operations handed back the declared type object
    // untouched, so nothing was narrowed and the real type is reported instead.
    if (result == declaredType) {
      return realType;
    }

    if (result instanceof JSDecoratedType) {
      final JSDecoratedType decoratedType = (JSDecoratedType)result;
      final JSType nested = decoratedType.getOriginalType();
      // When the operations only added decorations to the declared type, they are moved onto the
      // real type; a declared type wrapped with INFERRED_NOTNULL becomes the real type wrapped
      // with INFERRED_NOTNULL. A null real type, or one identical to the declared type, keeps the
      // decorated result.
      if (realType != null && realType != declaredType && nested.isEquivalentTo(declaredType, null, false)) {
        return new JSDecoratedTypeImpl(realType.getSource(), realType, decoratedType.getDecorations());
      }
    }

    return result;
  }

  @Nullable
  public static JSPrefixExpression getTypeOfPrefixExpression(@Nullable final JSExpression candidate) {
    // Matches only a typeof prefix, as in typeof x; other prefix operators such as ! and any other
    // expression yield null.
    if (candidate instanceof JSPrefixExpression && ((JSPrefixExpression)candidate).getOperationSign() == JSTokenTypes.TYPEOF_KEYWORD) {
      return (JSPrefixExpression)candidate;
    }
    return null;
  }

  public static boolean isStringLiteralExpression(@Nullable final JSExpression right) {
    // True only for quoted literals, so 'string' in typeof x === 'string' qualifies while numeric
    // or boolean literals do not.
    return right instanceof JSLiteralExpression && ((JSLiteralExpression)right).isQuotedLiteral();
  }

  @Contract(value = "!null -> !null", pure = false)
  public static JSType getExactType(@Nullable JSType type) {
    if (null == type) {
      return null;
    }
    // A null input returns null. Otherwise the type is expanded first; a union is then converted
    // member by member, and anything else is converted as a whole below.
    JSType valuableType = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (valuableType instanceof JSUnionType) {
      final List<JSType> types = ((JSUnionType)valuableType).getTypes();
      final List<JSType> expanded = StreamEx.of(types).map(el -> TypeScriptTypeRelations.getAsUnionTypeIfEnumWithLiterals(el)).toList();
      // equalsIdentity compares member references, so when no member was an enum that expanded to
      // literals, the expanded union is returned without being rebuilt.
      if (ContainerUtil.equalsIdentity(expanded, types)) {
        return valuableType;
      }
      return JSCompositeTypeImpl.getCommonType(expanded, valuableType.getSource(), true);
    }

    // A lone enum with literal members becomes a union, and an exotic string literal is reduced to
    // its simple literal form.
    valuableType = TypeScriptTypeRelations.getAsUnionTypeIfEnumWithLiterals(valuableType);
    if (valuableType instanceof JSExoticStringLiteralType) {
      valuableType = ((JSExoticStringLiteralType)valuableType).asSimpleLiteralType();
    }

    return valuableType;
  }

  public static boolean isUndefinedOrNullExpression(@Nullable final JSExpression toCheck) {
    return JSSymbolUtil.isUndefinedExpression(toCheck) || JSSymbolUtil.isNullLiteral(toCheck);
  }

  @NotNull
  public static Set<JSDecoratedType.TypeDecoration> getDecoratorsForNullOrUndefinedExpression(final boolean doubleEquals,
                                                                                              @Nullable final JSExpression expression,
                                                                                              boolean assumeTrue) {
    // Parentheses are stripped first, so (null) counts as null. isNull is tested only when the
    // expression is not undefined, so at most one flag is set.
    JSExpression unparenthesized = JSUtils.unparenthesize(expression);
    final boolean isUndefined = JSSymbolUtil.isUndefinedExpression(unparenthesized);
    final boolean isNull = !isUndefined && JSSymbolUtil.isNullLiteral(unparenthesized);

    if (!isUndefined && !isNull) {
      return Collections.emptySet(); //no assumptions for any other expression
    }

    // Assumed false, loose equality rules out both values while strict equality rules out only the
    // compared one; for example x === null assumed false gives just INFERRED_NOTNULL.
    if (!assumeTrue) {
      return doubleEquals
             ? NOTNULL_NOTUNDEFINED
             : isNull
               ? EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_NOTNULL)
               : EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_NOTUNDEFINED);
    }

    // Assumed true, loose equality allows either value while strict equality pins the compared
    // one; for example x === undefined gives INFERRED_UNDEFINED.
    return doubleEquals
           ? NULL_OR_UNDEFINED
           : isNull
             ? EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_NULL)
             : EnumSet.of(JSDecoratedType.TypeDecoration.INFERRED_UNDEFINED);
  }

  /**
   * Only != and !== count as negated; == and === and any other token return false.
   */
  public static boolean isNegativeSign(@NotNull final IElementType sign) {
    return sign == JSTokenTypes.NE || sign == JSTokenTypes.NEQEQ;
  }
}
