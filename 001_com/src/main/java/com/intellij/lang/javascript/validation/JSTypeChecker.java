/*
 * Checks whether the type of a JavaScript, TypeScript or ActionScript expression is assignable to
 * a target type, and reports a problem with quick fixes through the reporter when it is not. The
 * public overloads feed into one another: a type given as text is parsed into a JSType, a
 * processing context with a comparison cache is fetched for the expression, the expression type is
 * computed and optionally widened, and the last overload makes the decision. Return statements and
 * variable initializers enter through their own methods, which first work out the target type
 * (unwrapping generator and async return types) and then call the same chain. Subclasses can
 * change the behaviour through the protected hooks for skipping, computing the expression type and
 * the async return type, and through the empty check methods.
 */
package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.ecmascript6.TypeScriptTypeGuardFixHelper;
import com.intellij.lang.javascript.highlighting.JSFixFactory;
import com.intellij.lang.javascript.highlighting.TypeGuardSurroundKind;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSSpreadExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeAssignableErrorMessage;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClass;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeComparingCache;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.types.TypeFromUsageDetector;
import com.intellij.lang.javascript.validation.fixes.ChangeJSDocTypeFix;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.XmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

public class JSTypeChecker {

  /**
   * Receives every problem this checker finds; subclasses report through it via registerProblem.
   */
  @NotNull
  protected final JSProblemReporter<?> myReporter;

  public JSTypeChecker(@NotNull JSProblemReporter<?> reporter) {
    myReporter = reporter;
  }

  public final void registerProblem(final PsiElement place,
                                    final String message,
                                    @Nullable final ProblemHighlightType highlightType,
                                    final LocalQuickFix... fixes) {
    myReporter.registerProblem(place, message, highlightType, fixes);
  }

  /**
   * Returns nothing and only reports. A null type or the text "*" means there is nothing to check.
   */
  public final void checkExpressionIsAssignableToTypeAndReportError(@Nullable final JSExpression expr,
                                                                    @Nullable final String type,
                                                                    @NotNull String problemKey,
                                                                    @Nullable final PsiElement typeOwner,
                                                                    boolean widenLiteralTypes) {
    if (type == null || "*".equals(type)) return;

    if (expr == null) {
      return;
    }
    // The parsed type takes its source from the expression itself, so strictness and dialect
    // follow the expression's file.
    checkExpressionIsAssignableToTypeAndReportError(expr, JSTypeUtils.createType(type, JSTypeSourceFactory.createTypeSource(expr)), problemKey, typeOwner, widenLiteralTypes);
  }

  /**
   * Fetches the cached comparing context for the expression and passes it on. The delegate takes
   * typeOwner before problemKey, and that argument order is what picks the context-taking
   * overload.
   */
  public final boolean checkExpressionIsAssignableToTypeAndReportError(@Nullable final JSExpression expr,
                                                                       @Nullable final JSType jsType,
                                                                       @NotNull String problemKey,
                                                                       @Nullable PsiElement typeOwner,
                                                                       boolean widenLiteralTypes) {
    final ProcessingContext context = JSTypeComparingContextService.getProcessingContextWithCache(expr);
    return checkExpressionIsAssignableToTypeAndReportError(expr, jsType, typeOwner, problemKey, context, widenLiteralTypes);
  }

  /**
   * Returns true iff expression is assignable to jsType according to problemKey restrictions and doesn't break any rules of a
   * Javascript dialect to which expr belongs.
   */
  public boolean checkExpressionIsAssignableToTypeAndReportError(@Nullable final JSExpression expr,
                                                                  final @Nullable  JSType jsType,
                                                                  @Nullable PsiElement typeOwner,
                                                                  @NotNull String problemKey,
                                                                 @Nullable ProcessingContext context,
                                                                 boolean widenLiteralTypes) {
    // A missing or any-typed target, a static class reference, or a loose non-strict target
    // without function types is accepted without computing the expression type.
    if (canSkipTypeChecking(expr, jsType)) {
      return true;
    }

    JSType expressionJSType = getExpressionTypeForChecking(expr, widenLiteralTypes);

    return checkExpressionIsAssignableToTypeAndReportError(expr, jsType, typeOwner, problemKey, context, expressionJSType);
  }

  /**
   * Returns true when the expression is accepted, and false only after a problem has been
   * registered. Every early exit returns true, so callers can treat false as "already reported".
   */
  public boolean checkExpressionIsAssignableToTypeAndReportError(
    JSExpression expr,
    @Nullable final JSType jsType,
    @Nullable PsiElement typeOwner,
    @NotNull String problemKey,
    @Nullable ProcessingContext context,
    @Nullable JSType expressionJSType
  ) {
    // An expression whose type cannot be computed is never reported.
    if (expressionJSType == null) return true;
    if (skipByExpressionType(expr, expressionJSType)) {
      return true;
    }

    final PsiFile containingFile = expr.getContainingFile();

    boolean typeScript = DialectDetector.isTypeScript(containingFile);
    // Outside TypeScript, an expression whose named type refers to a class itself (STATIC
    // context), rather than an instance, is accepted.
    if (!typeScript && expressionJSType instanceof JSNamedType && ((JSNamedType)expressionJSType).isStaticOrInstance() == JSContext.STATIC) return true;
    // Expression types from non-strict sources (for example, inferred rather than declared) are
    // only enforced in ActionScript files.
    if (!expressionJSType.getSource().isStrict() && !DialectDetector.isActionScript(containingFile)) {
      return true;
    }

    DialectOptionHolder holder = DialectDetector.dialectOfFile(containingFile);
    if (JSResolveUtil.isAssignableJSType(jsType, expressionJSType, context)) {
      // Even when the types are assignable, ECMAScript 4 dialects still flag null assigned where
      // the declared type is numeric, because it would be silently coerced.
      if (holder != null && holder.isECMA4 && jsType != null) {
        final String expressionType = expressionJSType.getResolvedTypeText();
        if (ValidateTypesUtil.checkIfNullIsAssignedToNumeric(expr, jsType.getTypeText(), expressionType)) {
          registerProblem(expr, JSBundle.message("javascript.expression.type.implicitly.coerced.to.unrelated.type", jsType.getResolvedTypeText(), expressionType),
            ProblemHighlightType.GENERIC_ERROR_OR_WARNING, getFixes(expr, jsType, typeOwner, expressionJSType, context, holder).toArray(LocalQuickFix.EMPTY_ARRAY));
          return false;
        }
      }
      return true;
    }

    // The element that produced the expression type, used below to recognise a type that came from
    // an object literal.
    final PsiElement expressionTypeSource = expressionJSType.getSource().getSourceElement();

    if (expressionTypeSource instanceof JSObjectLiteralExpression &&
        !(expr.getParent() instanceof JSArgumentList || expr.getParent() instanceof JSReturnStatement) &&
        !(expr.getParent() instanceof JSFunctionExpression) &&
        ((JSObjectLiteralExpression)expressionTypeSource).getProperties().length == 0 &&
        JSTypeUtils.getValuableType(jsType) instanceof JSRecordType) {
      // an empty object literal is accepted for a record type outside of arguments, returns and function bodies
      return true;
    }

    // Finds the object the expression is called or accessed on. For `a.b.c()` the call is reduced
    // to `a.b.c` and then to its qualifier `a.b`. A `new` whose callee is an array literal has no
    // such target.
    JSExpression exprToCheckForProxy = expr;
    if (exprToCheckForProxy instanceof JSCallExpression) {
      exprToCheckForProxy = ((JSCallExpression)exprToCheckForProxy).getMethodExpression();
      if (expr instanceof JSNewExpression && exprToCheckForProxy instanceof JSArrayLiteralExpression) exprToCheckForProxy = null;
    }
    if (exprToCheckForProxy instanceof JSReferenceExpression) {
      exprToCheckForProxy = ((JSReferenceExpression) exprToCheckForProxy).getQualifier();
    }
    // Literal targets are excluded. For any other target, its qualified type name is resolved to a
    // class, and members accessed on XML, XMLList or a subclass of flash.utils.Proxy are accepted
    // because their types are dynamic.
    if (exprToCheckForProxy != null && !(exprToCheckForProxy instanceof JSLiteralExpression)) {
      final String typeOfImmediateTarget = JSResolveUtil.getQualifiedExpressionType(exprToCheckForProxy, containingFile);
      if (typeOfImmediateTarget != null) {
        PsiElement typeOfTarget = JSResolveUtil.findType(typeOfImmediateTarget, exprToCheckForProxy, true);
        if (typeOfTarget instanceof JSClass) {
          // In plain JavaScript files, `this` inside an XML-backed class is also accepted.
          if ("XML".equals(typeOfImmediateTarget) || "XMLList".equals(typeOfImmediateTarget) ||
              (DialectDetector.isJavaScript(containingFile) && typeOfTarget instanceof XmlBackedJSClass && expr instanceof JSThisExpression)
             ) return true;
          // The Proxy class is always looked up with the ECMAScript 4 resolver, whatever the
          // file's dialect, within the target class's resolve scope.
          JSClassResolver resolver = JSDialectSpecificHandlersFactory.forLanguage(JavaScriptSupportLoader.ECMA_SCRIPT_L4).getClassResolver();
          PsiElement parentClass = resolver.findClassByQName("flash.utils.Proxy", typeOfTarget.getResolveScope());
          if (parentClass instanceof JSClass && JSInheritanceUtil.isParentClass((JSClass)typeOfTarget, (JSClass)parentClass, false)) {
            return true;
          }
        }
      }
    }
    // Reached only when nothing above accepted the expression. The message may include a chain
    // explaining why the types mismatch.
    final String message = buildAssignableErrorMessage(expr, jsType, expressionJSType, holder, problemKey, context);
    Collection<LocalQuickFix> fixes = getFixes(expr, jsType, typeOwner, expressionJSType, context, holder);
    registerProblem(expr, message, ValidateTypesUtil.getHighlightTypeForTypeOrSignatureProblem(expr), fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
    return false;
  }

  /**
   * Hook for subclasses. By default no expression type causes the check to be skipped.
   */
  protected boolean skipByExpressionType(@NotNull JSExpression expr, @Nullable JSType expressionJSType) {
    return false;
  }

  @Nullable
  private JSType getExpressionTypeForChecking(@Nullable JSExpression expr, boolean widenLiteralTypes) {
    // When widening is requested, the contextual expected type at the expression decides how enum
    // and literal types are expanded before comparing. Without widening, the raw type is used.
    final JSType expressionJSType = getExpressionType(expr);
    if (expr != null && widenLiteralTypes) {
      JSType contextual = JSDialectSpecificHandlersFactory.findExpectedType(expr, JSExpectedTypeKind.CONTEXTUAL);
      return JSTypeUtils.expandEnumAndLiteralTypeByExpectedType(expressionJSType, contextual);
    }
    return expressionJSType;
  }

  @Nullable
  protected JSType getExpressionType(JSExpression expr) {
    // Resolves the expression type and simplifies a composite type before it is compared.
    // Subclasses may override this.
    JSType expressionJSType = JSResolveUtil.getExpressionJSType(expr);
    expressionJSType = JSCompositeTypeImpl.optimizeTypeIfComposite(expressionJSType);
    return expressionJSType;
  }

  protected boolean canSkipTypeChecking(JSExpression expr, @Nullable JSType jsType) {
    // A null expression is also skipped here, so the overloads after this point can dereference
    // expr.
    if (jsType == null || expr == null || jsType instanceof JSAnyType) {
      return true;
    }
    else if (jsType instanceof JSNamedType && ((JSNamedType)jsType).isStaticOrInstance() == JSContext.STATIC) {
      return true;
    }
    else if (!jsType.getSource().isEcma() && !jsType.getSource().isStrict() && !JSTypeUtils.hasFunctionType(jsType, false, expr)) {
      return true;
    }
    return false;
  }

  /**
   * Empty hook. The base checker does not validate type references.
   */
  public void checkIfProperTypeReference(final JSExpression rOperand) {
  }

  /**
   * Builds the quick fixes offered for a mismatch. Which fixes are offered depends on the dialect,
   * on how the two types relate, and on whether the type owner is a variable, parameter or
   * function.
   */
  @NotNull
  private static Collection<LocalQuickFix> getFixes(JSExpression expr,
                                                    @NotNull JSType declaredJSType,
                                                    @Nullable PsiElement elementToChangeTypeOf,
                                                    @NotNull JSType expressionJSType,
                                                    ProcessingContext context, @Nullable DialectOptionHolder holder) {
    // A spread expression gets no fixes at all.
    if (expr instanceof JSSpreadExpression) {
      return ContainerUtil.emptyList();
    }

    final Collection<LocalQuickFix> fixes = new ArrayList<LocalQuickFix>();
    final String expressionType = formatTypeForFix(expressionJSType, holder);
    final String declaredTypeText = formatTypeForFix(declaredJSType, holder);
    // Cast-style fixes are offered in TypeScript only for named declared types, and in every
    // ECMAScript 4 file.
    if (holder != null && (holder.isTypeScript && declaredJSType instanceof JSNamedType || holder.isECMA4)) {
      LocalQuickFix insertCastFix = ValidateTypesUtil.jsInsertCastFix(declaredTypeText, holder, expr);
      if (holder.isTypeScript) {
        // When neither type is directly assignable to the other, a cast or type guard cannot help.
        // The only fix then is wrapping one primitive into another non-literal primitive, for
        // example a number into a string.
        if (!declaredJSType.isDirectlyAssignableType(expressionJSType, context) &&
            !expressionJSType.isDirectlyAssignableType(declaredJSType, context)) {
          if (declaredJSType instanceof JSPrimitiveType && !(declaredJSType instanceof JSLiteralType) && expressionJSType instanceof JSPrimitiveType) {
            fixes.add(JSFixFactory.getInstance().jsInsertPrimitiveWrapperFix(declaredTypeText, expr));
          }
        } else {
          // When the types are related in one direction, narrowing works. So a cast, and type
          // guards in both if-statement and ternary form, are offered.
          fixes.add(insertCastFix);
          fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(expr, declaredJSType, TypeGuardSurroundKind.IfStatement, null, false, true));
          fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(expr, declaredJSType, TypeGuardSurroundKind.Ternary, null, false, true));
        }

        // Scans the parts of a union. For `string | null` declared as `string`, the matching part
        // and null are found and nothing else, so a null-check guard is added. `string | number |
        // null` sets hasOtherTypes, so no guard is added.
        if (expressionJSType instanceof JSCompositeTypeImpl) {
          final List<JSType> types = ((JSCompositeTypeImpl)expressionJSType).getTypes();

          boolean hasNullOrUndefined = false;
          boolean hasOurType = false;
          boolean hasOtherTypes = false;

          for (JSType part : types) {
            if (part.isEquivalentTo(declaredJSType, null, true)) {
              hasOurType = true;
            } else if (part instanceof JSNullType || part instanceof JSUndefinedType) {
              hasNullOrUndefined = true;
            } else {
              hasOtherTypes = true;
            }
          }

          if (hasNullOrUndefined && hasOurType && !hasOtherTypes) {
            fixes.add(JSFixFactory.getInstance().createInsertTypeGuardFix(expr, new JSNullType(expressionJSType.getSource()), TypeGuardSurroundKind.IfStatement, null, true, TypeScriptTypeGuardFixHelper.canSimplifyNullCheck(Collections.singletonList(declaredJSType))));
          }
        }
      }
      else {
        // ECMAScript 4 gets only the cast fix in this branch.
        fixes.add(insertCastFix);
      }
    }

    // A TypeScript object literal assigned to a non-primitive type can have the missing members
    // implemented.
    if (holder != null && holder.isTypeScript && expr instanceof JSObjectLiteralExpression && !(declaredJSType instanceof JSPrimitiveType)) {
      fixes.add(JSFixFactory.getInstance().createImplementMembersFix(expr));
    }

    // The inheritance fix is added only when ValidateTypesUtil can build one for these two type
    // texts.
    ContainerUtil.addIfNotNull(fixes, ValidateTypesUtil.tryCreateInheritanceFix(declaredTypeText, expressionType, expr));
    // hasTypes means the dialect has type annotation syntax. Without it, only JSDoc types can be
    // changed.
    boolean hasTypes = holder != null && holder.hasFeature(JSLanguageFeature.TYPES);
    if (elementToChangeTypeOf instanceof JSVariable) {
      // A void expression gives no type to change a variable to, so the fixes collected so far are
      // returned as they are.
      if (expressionJSType instanceof JSVoidType) return fixes;

      final JSVariable variable = (JSVariable)elementToChangeTypeOf;
      boolean hasJSDoc = variable.hasJSDoc();

      // For a parameter, JSDoc on either the parameter or its function counts. If the mismatching
      // expression is a call argument, the whole signature is changed from that argument list.
      // Otherwise, only this parameter's type is changed to the expression type.
      if (elementToChangeTypeOf instanceof JSParameter) {
        final JSParameter parameter = (JSParameter)elementToChangeTypeOf;
        final JSFunction function = parameter.getDeclaringFunction();
        if (function != null) {
          hasJSDoc = hasJSDoc || function.hasJSDoc();
          if (hasTypes) {
            if (expr.getParent() instanceof JSArgumentList) {
              fixes.add(JSFixFactory.getInstance().changeSignatureFix(function, (JSArgumentList)(expr.getParent())));
            }
            else {
              fixes.add(changeSignatureForSingleParameterFix(function, parameter.getName(), expressionType));
            }
          }
        }
      }
      else {
        if (hasTypes) {
          fixes.add(ValidateTypesUtil.changeTypeFix(variable, expressionType, "javascript.fix.change.type"));
        }
      }

      // The JSDoc fix is offered only in untyped dialects, when the declared type is strict and
      // some JSDoc exists to edit.
      if (!hasTypes && declaredJSType.getSource().isStrict()) {
        if (hasJSDoc) {
          fixes.add(new ChangeJSDocTypeFix((JSVariable)elementToChangeTypeOf, expressionJSType));
        }
      }
    }
    else if (elementToChangeTypeOf instanceof JSFunction) {
      // For a function owner (return mismatches), the new return type is derived from the
      // expression type in the context of this function.
      final JSFunction function = (JSFunction)elementToChangeTypeOf;
      JSType typeToUse = TypeFromUsageDetector.getReturnTypeInContext(expressionJSType, function);

      if (hasTypes) {
        // Functions in an inheritance hierarchy get a signature change (no parameter changes, new
        // return type) so that related declarations can be updated. Others just get their return
        // type set.
        if (JSInheritanceUtil.participatesInHierarchy(function)) {
          fixes.add(JSFixFactory.getInstance().changeSignatureFix(function, Collections.<String, String>emptyMap(), expressionType));
        }
        else {
          fixes.add(ValidateTypesUtil.changeTypeFix(function, formatTypeForFix(typeToUse, holder), "javascript.fix.set.method.return.type"));
        }
      }
      else if (function.hasJSDoc()) {
        fixes.add(new ChangeJSDocTypeFix(function, typeToUse));
      }
    }

    return fixes;
  }

  /**
   * Checks an initializer or assigned value against the variable's declared type, with literal
   * widening on. The variable becomes the type owner, so change-type fixes target it.
   */
  public boolean checkExpressionIsAssignableToVariable(final JSVariable variable,
                                                        @Nullable JSExpression expr,
                                                        @PropertyKey(resourceBundle = "messages.JavaScriptBundle") String problemKey
  ) {
    return checkExpressionIsAssignableToTypeAndReportError(expr, variable.getType(), problemKey, variable, true);
  }

  /**
   * Accepts either a return statement or the expression body of a shorthand arrow function, and
   * checks the returned value against the enclosing function's return type.
   */
  public void checkTypesInReturnStatement(@NotNull final JSElement returnStatementOrShorthandArrowFunctionExpression) {
    JSFunction fun = PsiTreeUtil.getParentOfType(returnStatementOrShorthandArrowFunctionExpression, JSFunction.class);
    if (fun == null) return;

    // The return type may come from an overridden or implemented declaration. When none is known,
    // nothing is checked.
    JSType returnType = JSFunctionImpl.evaluateReturnTypeFromHierarchy(fun);
    if (returnType == null) return;

    if (ES6PsiUtil.isGeneratorContext(fun)) {
      // In generators, when a component type is found for the declared iterable type, values are
      // checked against that component type instead.
      final JSType iterableComponentType = JSTypeUtils.getIterableComponentType(returnType);
      if (iterableComponentType != null) {
        returnType = iterableComponentType;
      }
    }

    if (ES6PsiUtil.isAsyncContext(fun)) {
      // In async functions, the declared type is widened so that both a promise and its resolved
      // value are accepted.
      returnType = getAsyncFunctionReturnTypeForValidation(fun, returnType);
    }

    JSExpression expression;

    if (returnStatementOrShorthandArrowFunctionExpression instanceof JSReturnStatement) {
      expression = ((JSReturnStatement)returnStatementOrShorthandArrowFunctionExpression).getExpression();
      // A bare `return;` is handled separately and ends the check.
      if (expression == null) {
        checkEmptyReturnStatement((JSReturnStatement)returnStatementOrShorthandArrowFunctionExpression, fun, returnType);
        return;
      }
    }
    else {
      // For an arrow function with an expression body, the body itself is the returned value.
      expression = (JSExpression)returnStatementOrShorthandArrowFunctionExpression;
    }

    // With a void return type, any non-void value is reported, with fixes to remove it or to set
    // the return type to the value's type. The method then returns, so the same value is not also
    // reported by the general assignability check.
    if (returnType instanceof JSVoidType) {
      JSType actualType = JSResolveUtil.getExpressionJSType(expression);
      if (actualType != null && !(actualType instanceof JSVoidType)) {
        registerProblem(
          returnStatementOrShorthandArrowFunctionExpression,
          JSBundle.message("javascript.cannot.return.expression.from.function.with.void.result.type"),
          ValidateTypesUtil.getHighlightTypeForTypeOrSignatureProblem(
            returnStatementOrShorthandArrowFunctionExpression),
          ValidateTypesUtil.removeASTNodeFix(expression, "javascript.cannot.return.expression.from.function.with.void.result.type.fix"),
          ValidateTypesUtil.changeTypeFix(fun, actualType.getTypeText(JSType.TypeTextFormat.CODE), "javascript.fix.set.method.return.type")
        );

        return;
      }
    }

    // The function is passed as the type owner, so the fixes offered change its return type.
    checkExpressionIsAssignableToTypeAndReportError(expression, returnType, "javascript.returned.expression.type.mismatch", fun, true);
  }

  /**
   * Reports a bare return only when ValidateTypesUtil decides that the function and its return
   * type require a value.
   */
  private void checkEmptyReturnStatement(@NotNull JSReturnStatement node, @NotNull JSFunction function, @NotNull JSType returnType) {
    if (!ValidateTypesUtil.emptyReturnIsAcceptable(function, returnType)) {
      String message = JSBundle.message("javascript.validation.message.return.value.of.type.is.required", returnType.getTypeText(JSType.TypeTextFormat.PRESENTABLE));
      ProblemHighlightType highlightType = ValidateTypesUtil.getHighlightTypeForTypeOrSignatureProblem(
        node
      );
      registerProblem(node, message, highlightType);
    }
  }

  /**
   * For `Promise<string>`, this gives the composite of `Promise<string>` and `string`, so
   * returning either is accepted. When no promise component is found, the composite includes an
   * any type that keeps the source's strictness, so every value is accepted.
   */
  @NotNull
  protected JSType getAsyncFunctionReturnTypeForValidation(@NotNull JSFunction function, @NotNull JSType declaredType) {
    declaredType = JSTypeUtils.getValuableType(declaredType);
    final JSType componentType = JSTypeUtils.getPromiseComponentTypeOrNull(declaredType);
    final JSTypeSource source = declaredType.getSource();
    if (componentType != null) {
      return new JSCompositeTypeImpl(source, declaredType, componentType);
    }
    else {
      return new JSCompositeTypeImpl(source, declaredType, JSAnyType.get(function, source.isStrict()));
    }
  }

  /**
   * ECMAScript 4 fixes use the resolved type text, while other dialects use the type as written in
   * code.
   */
  @NotNull
  private static String formatTypeForFix(@NotNull JSType jsType, @Nullable DialectOptionHolder holder) {
    return holder != null && holder.isECMA4 ? jsType.getResolvedTypeText() : jsType.getTypeText(JSType.TypeTextFormat.CODE);
  }

  /**
   * Empty hook. The base checker does not check for-in statements.
   */
  public void checkTypesInForIn(@NotNull JSForInStatement node) {
  }

  /**
   * Returns the plain bundle message unless a detailed mismatch chain can be gathered. That
   * happens only for non-ECMA4 dialects, for TypeScript files not handled by the compiler service,
   * and when the two types are not both JavaScript types.
   */
  @NotNull
  public static String buildAssignableErrorMessage(@NotNull JSExpression expression,
                                             @NotNull JSType jsType,
                                             @NotNull JSType expressionType,
                                             @Nullable DialectOptionHolder holder,
                                             @NotNull String problemKey,
                                             @Nullable ProcessingContext context) {
    Project project = expression.getProject();
    final String message = JSBundle.message(
      problemKey,
      jsType.getTypeText(JSType.TypeTextFormat.PRESENTABLE),
      expressionType.getTypeText(JSType.TypeTextFormat.PRESENTABLE)
    );

    if (holder == null || holder.isECMA4 || (holder.isTypeScript && TypeScriptCompilerSettings.getSettings(project).useService()) || (jsType.isJavaScript() && expressionType.isJavaScript())) {
      return message;
    }

    // Copies the caller's context without its comparing cache, so the re-comparison actually walks
    // the types and records each failing step, and the caller's context stays untouched. A fresh
    // cache is installed after tracking starts.
    context = context == null ? new ProcessingContext() : JSTypeBaseImpl.copyProcessingContextWithoutComparingCache(context);
    JSTypeAssignableErrorMessage.startTracking(context);
    context.put(JSTypeComparingContextService.TYPE_COMPARATOR, new JSTypeComparingCache());

    // The types were already found not assignable, so this comparison is expected to fail.
    if (JSResolveUtil.isAssignableJSType(jsType, expressionType, context)) {
      // comparing with a fresh cache disagreed with the earlier comparison
      Logger.getInstance(JSTypeChecker.class).error("Comparing returned different value without cache in " +
                                                         expression.getContainingFile().getVirtualFile().getPath() + ": " +
                                                         jsType.getTypeText() + ", " +expressionType.getTypeText());
      return message;
    }

    final List<JSTypeAssignableErrorMessage> texts = context.get(JSTypeAssignableErrorMessage.NOT_ASSIGNABLE_CHAIN_KEY);
    // A chain with only one entry adds nothing to the base message.
    if (texts != null && texts.size() > 1) {
      final int limit = 3;
      // The chain is read in reverse, skipping its first entry after reversal, and keeping at most
      // three distinct texts. For five entries t0..t4, this keeps t3, t2, t1. Because 5 > 4, an
      // ellipsis line goes first.
      Stream<String> distinct = ContainerUtil.reverse(texts)
        .stream()
        .skip(1)
        .limit(limit)
        .map(el -> el.getText())
        .distinct();

      StringBuilder result = new StringBuilder();
      result.append("<html>");
      result.append(message);
      // The separator is appended to in place, so each following line is indented by two more
      // non-breaking spaces. This nests the chain visually. The ellipsis line uses the bare
      // `<br>`.
      final StringBuilder separator = new StringBuilder("<br>");
      if (texts.size() > (limit + 1)) {
        result.append(separator).append("...");
      }
      String spaces = "&nbsp;&nbsp;";
      distinct.forEach(el -> {
        // Chain texts are escaped because the result is HTML.
        result.append(separator.append(spaces)).append(XmlUtil.escape(el));
      });
      result.append("</html>");
      return result.toString();
    }
    return message;
  }

  /**
   * Maps just this parameter's name to its new type, and passes null for the return type.
   */
  private static LocalQuickFix changeSignatureForSingleParameterFix(final JSFunction function,
                                                                    final String name,
                                                                    final String type) {
    Map<String, String> parameters = ContainerUtil.newHashMap(Pair.create(name, type));
    return JSFixFactory.getInstance().changeSignatureFix(function, parameters, null);
  }
}
