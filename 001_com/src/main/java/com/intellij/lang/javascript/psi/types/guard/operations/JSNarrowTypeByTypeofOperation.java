/*
 * Narrows a type after a `typeof` comparison against a string value, in either the true branch or
 * the negated branch. An empty value leaves the type unchanged. In the true branch, a single
 * non-union type that the named primitive fits under is replaced by that primitive. Every other
 * case filters the type through the type-facts table for the value. Primitive results in the true
 * branch are wrapped in a decorator that marks them as not null.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeFacts;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

public final class JSNarrowTypeByTypeofOperation extends JSTypeOperationBase {

  @NotNull
  private final String myValue;

  /**
   * When false, the filter is applied for the branch where the `typeof` test failed.
   */
  private final boolean myAssumeTrue;

  /**
   * Used to narrow types by typeof operator
   *
   * @param prev previous operation
   * @param value type of the operand
   * @param assumeTrue if 'false' then type narrowing will be negated
   */
  public JSNarrowTypeByTypeofOperation(@NotNull JSTypeOperation prev, @NotNull String value, boolean assumeTrue) {
    super(prev);
    myValue = value;
    myAssumeTrue = assumeTrue;
  }

  @Override
  @NotNull
  protected JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    if (StringUtil.isEmpty(myValue)) {
      return type;
    }

    boolean isPrimitiveType = JSTypeGuardUtil.isPrimitiveType(myValue);
    // For example, `typeof x === "string"` on a non-union type that the named string type is a
    // subtype of yields the named type directly, skipping the fact filtering.
    if (myAssumeTrue && !(type instanceof JSUnionType) && isPrimitiveType) {
      JSType namedType = buildNamedType(myValue, context.getDefaultTypeSource());
      if (TypeScriptTypeRelations.isTypeSubtypeOf(namedType, type, context.getSubtypingProcessingContext())) {
        return wrapAsPrimitiveGuard(namedType);
      }
    }

    JSTypeFacts.SimpleFact fact = JSTypeFacts.getFactsForPrimitiveType(myValue, myAssumeTrue);
    boolean isUndefined = myValue.equals("undefined");
    // Only the true branch of a primitive name other than "undefined" is wrapped, so negated
    // results and undefined results come back bare.
    boolean needWrap = isPrimitiveType && (myAssumeTrue && !isUndefined);
    JSType result = JSTypeFacts.TYPE_FACTS.getTypeWithFact(type, fact, context.getContextReference(), context.strictNullChecks());
    return needWrap ? wrapAsPrimitiveGuard(result) : result;
  }

  //wraps a meaningful type with the NOTNULL primitive processing decorator
  @NotNull
  public static JSType wrapAsPrimitiveGuard(@NotNull final JSType inferredType) {
    // Types that are not meaningful are returned without the decorator.
    if (!JSTypeGuardUtil.isMeaningfulType(inferredType)) {
      return inferredType;
    }
    return JSTypeGuardUtil.wrapWithDecorators(inferredType, JSTypeGuardChecker.NOTNULL_PRIMITIVE);
  }

  @NotNull
  private static JSType buildNamedType(@NotNull String name, @NotNull JSTypeSource source) {
    // The named type is always built from a strict source: a non-strict source is copied with its
    // strict flag set to true.
    return JSNamedTypeFactory.createType(name, source.isStrict() ? source : JSTypeSourceFactory.copyTypeSource(source, true), JSContext.INSTANCE);
  }
}
