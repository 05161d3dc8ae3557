package com.intellij.lang.javascript.psi.resolve;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSEmptyExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSPostfixExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextUtil;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyIndexedAccessElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyPropertyElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyStaticContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSUnwrapPromiseTypeElement;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeEvaluator {
  protected final JSEvaluateContext myContext;
  protected final JSTypeProcessor myTypeProcessor;

  public static void applyContextAndProcess(@NotNull JSType type,
                                            final @NotNull JSEvaluateContext context,
                                            final @Nullable PsiElement source,
                                            @NotNull final JSTypeProcessor processor) {
    if (type instanceof JSEvaluableType) {
      type = type.substitute();
    }
    // Generic substitution happens before any pending element is applied. Calls and property
    // lookups then see concrete type arguments.
    type = JSDialectSpecificHandlersFactory.forElement(context.getProcessedExpression()).getGenericTypeEvaluator()
      .evaluateGenerics(type, context.getProcessedExpression(), null);
    // Consumes one pending context element, handles the type against it by recursion (which
    // consumes the next one), then pushes it back at the end. The stack is therefore unchanged on
    // return, so every alternative type sees the same pending elements.
    if (!context.isJSElementsToApplyEmpty()) {
      final JSApplyContextElement elem = context.popJSElementToApply();
      if (elem instanceof JSApplyCallElement callElement) {
        JSType returnType = JSTypeUtils.tryGetReturnType(type, callElement);
        if (returnType == null) {
          JSExpression expression = callElement.getMethodExpression();
          // When no call signature yields a return type, the result is "any". The exception is a
          // strict TypeScript type that is not itself "any" and has a method expression; that case
          // becomes "never", so calling a non-callable strict type gives no members.
          returnType = type instanceof JSAnyType || !type.isSourceStrict() || !type.isTypeScript() || expression == null ? 
                       JSAnyType.get(expression, false) : 
                       new TypeScriptNeverJSTypeImpl(expression);
        }
        applyContextAndProcess(
          returnType,
          context, null, processor);
      }
      else if (elem instanceof JSApplyPropertyElement applyPropertyElement) {
        // Each property type is narrowed by the guards known to the evaluate context before the
        // rest of the chain is applied.
        JSApplyContextUtil.processProperty(applyPropertyElement, type, (resultType, resultSource) -> applyContextAndProcess(
          getGuardedTypeByEvaluateContext(resultType, context, source),
          context,
          resultSource,
          processor
        ));
      }
      else if (elem instanceof final JSApplyIndexedAccessElement applyIndexedAccessElement) {
        JSApplyContextUtil.processDestructuringArray(applyIndexedAccessElement, type, newType -> {
          applyContextAndProcess(newType, context, null, processor);
        });
      }
      else if (elem instanceof JSApplyInstanceContextElement applyInstanceContextElement) {
        boolean found = false;
        final JSNewExpression newExpr = applyInstanceContextElement.getNewExpression();
        if (newExpr != null) {
          JSType returnType = JSTypeUtils.tryGetReturnType(type, applyInstanceContextElement);
          if (returnType != null) {
            found = true;
            // A constructor signature returning void counts as found but produces no type. The
            // named-type fallback below is skipped as well.
            if (!(returnType instanceof JSVoidType)) {
              applyContextAndProcess(returnType, context, source, processor);
            }
          }
        }
        // No usable constructor signature, so a named type stands for its instances. The switch is
        // skipped when the type is already in instance context.
        if (!found &&
            type instanceof JSNamedType namedType &&
            namedType.isStaticOrInstance() != JSContext.INSTANCE) {
           type = namedType.copyWithJSContext(JSContext.INSTANCE);
           applyContextAndProcess(type, context, source, processor);
        }
      }
      else if (elem instanceof JSApplyStaticContextElement) {
        if (type instanceof JSNamedType namedType &&
            namedType.isStaticOrInstance() != JSContext.STATIC) {
          type = namedType.copyWithJSContext(JSContext.STATIC);
          applyContextAndProcess(type, context, source, processor);
        }
      }
      else if (elem instanceof JSUnwrapPromiseTypeElement) {
        JSType newType = JSTypeUtils.getPromiseComponentTypeOrNull(type);
        if (newType != null) {
          applyContextAndProcess(newType, context, source, processor);
        }
      }

      // Restore the popped element. Without this, later types handled against the same context
      // would miss this step of the chain.
      context.pushJSElementToApply(elem);
    }
    else {
      // A guessed evaluation must not pass its types on as strict. Strictness is cleared
      // recursively.
      if (context.isTypeGuessed() && type.getSource().isStrict()) {
        type = JSTypeUtils.copyWithStrictRecursive(type, false);
      }
      type = JSCompositeTypeImpl.optimizeTypeForSubstitute(type, context.getProcessedExpression());
      // Freshness is dropped once an object literal is stored in a variable, so it is no longer
      // checked as a literal.
      if (type instanceof JSFreshObjectLiteralType &&
          context.getSource() instanceof JSVariable) {
        type = ((JSFreshObjectLiteralType)type).removeFreshness();
      }
      processor.process(type, context, source);
    }
  }

  /**
   * The created type has a non-strict source and an unknown static/instance context.
   */
  @Deprecated
  protected void addType(@NotNull final String type,
                      @Nullable final PsiElement source) {
    addType(JSNamedType.createType(type, JSTypeSourceFactory.createTypeSource(source, false), JSContext.UNKNOWN), source);
  }

  protected void addNamespace(@NotNull final JSNamespace namespace,
                              @Nullable PsiElement source) {
    applyContextAndProcessNamespace(namespace, myContext, source, myTypeProcessor);
  }

  static void applyContextAndProcessNamespace(@NotNull JSNamespace namespace,
                                              final @NotNull JSEvaluateContext context,
                                              @Nullable PsiElement source,
                                              @NotNull final JSTypeProcessor processor) {
    // Avoids allocating a list when nothing is pending.
    List<JSApplyContextElement> elements = context.isJSElementsToApplyEmpty() ? ContainerUtil.emptyList() : new SmartList<>();
    // Folds leading instance, static and property elements into the namespace, e.g. namespace a
    // with pending property b becomes static namespace a.b. It stops at the first other kind of
    // element.
    while (!context.isJSElementsToApplyEmpty()) {
      final JSApplyContextElement elem = context.peekJSElementToApply();
      if (elem instanceof JSApplyInstanceContextElement) {
        namespace = JSNamedTypeFactory.copyWithJSContext(namespace, JSContext.INSTANCE);
      }
      else if (elem instanceof JSApplyStaticContextElement) {
        namespace = JSNamedTypeFactory.copyWithJSContext(namespace, JSContext.STATIC);
      }
      else if (elem instanceof JSApplyPropertyElement) {
        String property = ((JSApplyPropertyElement)elem).getName();
        // The derived namespace no longer corresponds to the original source element.
        source = null;
        namespace = JSNamedTypeFactory.createNamespace(
          JSQualifiedNameImpl.create(property, namespace.getQualifiedName()),
          JSContext.STATIC,
          null,
          namespace.isSourceStrict());
      }
      else break;
      elements.add(context.popJSElementToApply());
    }
    // The namespace is reported only when every pending element was folded into it. Otherwise
    // nothing is reported for it.
    if (context.isJSElementsToApplyEmpty()) {
      processor.processNamespace(namespace, context, source);
    }
    // Push back in reverse pop order so the stack regains its original order.
    for (int i = elements.size() - 1; i >= 0; i--) {
      context.pushJSElementToApply(elements.get(i));
    }
  }

  protected void evaluateTypes(@Nullable final JSExpression rawqualifier, final @NotNull JSEvaluateContext.JSEvaluationPlace place) {
    if (rawqualifier == null) return;
    // A resolve processor evaluates the expression directly through processItem. Other processors
    // go through the cached evaluation.
    if (myTypeProcessor instanceof ResolveProcessor) {
      processItem(rawqualifier, place, expression -> {
        doEvaluateTypes(rawqualifier, place);
      });
    } else {
      evaluateCachedTypes(rawqualifier);
    }
  }

  private void doEvaluateTypes(JSExpression rawqualifier, @NotNull JSEvaluateContext.JSEvaluationPlace place) {
    if (rawqualifier != null) {
      // An inline type comment overrides whatever the expression itself would evaluate to.
      final JSType typecast = JSDocumentationUtils.findTypeFromInlineComment(rawqualifier);
      if (typecast != null) {
        addType(typecast, null);
        return;
      }
    }
    if (rawqualifier instanceof JSDefinitionExpression) {
      rawqualifier = ((JSDefinitionExpression)rawqualifier).getExpression();
    }
    if (rawqualifier instanceof JSReferenceExpression) {
      final JSReferenceExpression referenceExpression = (JSReferenceExpression)rawqualifier;
      // An unqualified reference holding the undefined keyword is typed as undefined rather than
      // resolved.
      if (referenceExpression.getQualifier() == null &&
          rawqualifier.getNode().findChildByType(JSTokenTypes.UNDEFINED_KEYWORD) != null) {
        addType(new JSUndefinedType(JSTypeSourceFactory.createTypeSource(rawqualifier, true)), rawqualifier);
      } else {
        processRefExpr(referenceExpression);
      }
    }
    else if (rawqualifier instanceof JSNewExpression) {
      evaluateNewExpressionTypes((JSNewExpression)rawqualifier, place);
    }
    else if (rawqualifier instanceof JSCallExpression) {
      evaluateCallExpressionTypes((JSCallExpression)rawqualifier, place);
    }
    else if (rawqualifier instanceof JSPrefixExpression) {
      final JSPrefixExpression prefixExpression = (JSPrefixExpression)rawqualifier;
      final IElementType sign = prefixExpression.getOperationSign();

      String evaluatedType = null;
      JSType evaluatedJsType = null;

      if (JSTokenTypes.EXCL == sign || JSTokenTypes.DELETE_KEYWORD == sign) {
        evaluatedType = "boolean";
      }
      else if (JSTokenTypes.PLUS == sign ||
               JSTokenTypes.PLUSPLUS == sign ||
               JSTokenTypes.TILDE == sign ||
               JSTokenTypes.MINUSMINUS == sign ||
               JSTokenTypes.MINUS == sign) {
        // A signed or unsigned literal such as -1 keeps its literal type instead of a plain
        // numeric one.
        if (JSSymbolUtil.isLiteralOrLiteralWithSign(prefixExpression)) {
          addTypeFromLiteralExpression(prefixExpression);
          return;
        }

        // Outside ActionScript these operators yield a numeric type. ActionScript reuses the
        // operand's own type text.
        if (!DialectDetector.isActionScript(rawqualifier)) {
          addNumericOperatorType(prefixExpression.getExpression(), prefixExpression);
          return;
        }
        else {
          final JSType type = getExpressionTypeInContext(prefixExpression.getExpression());
          if (type != null) evaluatedType = type.getTypeText();
        }
      }
      else if (JSTokenTypes.TYPEOF_KEYWORD == sign) {
        // Outside ActionScript, typeof gives a union of the possible typeof result names.
        if (DialectDetector.isActionScript(rawqualifier)) {
          evaluatedType = "string";
        }
        else {
          final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
          evaluatedJsType = new JSCompositeTypeImpl(
            typeSource,
            ContainerUtil.map(
              JSCommonTypeNames.TYPEOF_VALUES,
              value -> JSNamedTypeFactory.createType(
                value, typeSource, JSContext.INSTANCE
              )
            )
          );
        }
      }
      else if (JSTokenTypes.AWAIT_KEYWORD == sign) {
        // Pushed before the operand is evaluated, so each operand type is unwrapped from its
        // promise when processed.
        myContext.pushJSElementToApply(JSUnwrapPromiseTypeElement.INSTANCE);
        if (prefixExpression.getExpression() != null) {
          evaluateCachedTypes(prefixExpression.getExpression());
        }
        return;
      }

      if (evaluatedJsType != null) {
        addType(evaluatedJsType, rawqualifier);
      }
      else if (evaluatedType != null) {
        JSTypeSource source = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
        JSType type = JSNamedTypeFactory.createType(evaluatedType, source, JSContext.INSTANCE);
        addType(type, rawqualifier);
      }
      else {
        // No rule produced a type, so the expression is marked unknown.
        myTypeProcessor.setUnknownElement(rawqualifier);
      }
    }
    else if (rawqualifier instanceof JSPostfixExpression) {
      final JSPostfixExpression postfixExpression = (JSPostfixExpression)rawqualifier;
      final IElementType sign = postfixExpression.getOperationSign();
      // Only increment and decrement produce a type. Other postfix signs add nothing and do not
      // mark the expression unknown.
      if (JSTokenTypes.PLUSPLUS == sign ||
          JSTokenTypes.MINUSMINUS == sign) {
        if (!DialectDetector.isActionScript(rawqualifier)) {
          addNumericOperatorType(postfixExpression.getExpression(), rawqualifier);
        }
        else {
          simpleEvalType(rawqualifier, postfixExpression.getExpression());
        }
      }
    }
    else if (rawqualifier instanceof JSBinaryExpression) {
      final JSBinaryExpression binaryExpression = (JSBinaryExpression)rawqualifier;
      final IElementType sign = binaryExpression.getOperationSign();

      final JSExpression rOperand = binaryExpression.getROperand();
      final JSExpression lOperand = binaryExpression.getLOperand();
      // An incomplete binary expression adds no type and is not marked unknown.
      if (lOperand == null || rOperand == null) return;

      if (sign == JSTokenTypes.AS_KEYWORD) {
        resolveAsBinaryOperationExpression(rawqualifier, rOperand);
      }
      else if (JSTokenTypes.RELATIONAL_OPERATIONS.contains(sign) ||
               JSTokenTypes.EQUALITY_OPERATIONS.contains(sign) ||
               sign == JSTokenTypes.IS_KEYWORD) {
        // Comparisons, equality and "is" always give boolean, whatever the operands are.
        addType(new JSBooleanType(true, JSTypeSourceFactory.createTypeSource(rawqualifier, false), JSTypeContext.INSTANCE), null);
      }
      else if (JSTokenTypes.ADDITIVE_OPERATIONS.contains(sign) ||
               JSTokenTypes.MULTIPLICATIVE_OPERATIONS.contains(sign) ||
               sign == JSTokenTypes.ANDAND ||
               sign == JSTokenTypes.OR ||
               sign == JSTokenTypes.AND ||
               sign == JSTokenTypes.XOR ||
               sign == JSTokenTypes.OROR ||
               sign == JSTokenTypes.QUEST_QUEST ||
               sign == JSTokenTypes.MULTMULT) {
        // division is always numeric; other numeric-only operators are numeric outside ActionScript
        if (sign == JSTokenTypes.DIV ||
            ((sign == JSTokenTypes.OR ||
              sign == JSTokenTypes.AND ||
              sign == JSTokenTypes.XOR ||
              sign == JSTokenTypes.MINUS ||
              sign == JSTokenTypes.MULTMULT ||
              JSTokenTypes.MULTIPLICATIVE_OPERATIONS.contains(sign)
             ) && !DialectDetector.isActionScript(rawqualifier))) {
          // The numeric type is derived from the left operand only.
          addNumericOperatorType(lOperand, rawqualifier);
          return;
        }

        JSType lProcType = JSTypeUtils.getValuableType(getExpressionTypeInContext(lOperand));
        JSType rProcType = JSTypeUtils.getValuableType(getExpressionTypeInContext(rOperand));
        // Logical and nullish operators combine both operand types. The remaining additive and
        // bitwise cases are treated as "+".
        if (sign == JSTokenTypes.OROR || sign == JSTokenTypes.ANDAND || sign == JSTokenTypes.QUEST_QUEST) {
          evaluateAndOrOrType(rawqualifier, sign, lProcType, rProcType);
        }
        else {
          evaluatePlusType(binaryExpression, lProcType, rProcType);
        }
      }
      else if (JSExtendedLanguagesTokenSetProvider.ASSIGNMENT_OPERATIONS.contains(sign)) {
        JSTypeEvaluationResult typeInfo = null;
        // ActionScript types an assignment by its target first and falls back to the assigned
        // value. Other dialects use only the assigned value.
        if (DialectDetector.isActionScript(rawqualifier)) {
          typeInfo = getTypeEvaluationResultInContext(lOperand);
        }

        if (typeInfo == null) {
          typeInfo = getTypeEvaluationResultInContext(rOperand);
        }

        // With no result from either side, the assignment is marked unknown.
        if (typeInfo != null) {
          for (JSTypeEvaluationResult.JSTypeEvaluationResultElement element : typeInfo.getResults()) {
            addTypeEvaluationResultElement(element);
          }
        }
        else {
          myTypeProcessor.setUnknownElement(rawqualifier);
        }
      }
      else if (JSTokenTypes.SHIFT_OPERATIONS.contains(sign)) {
        // Shift results take the left operand's type.
        simpleEvalType(rawqualifier, lOperand);
      }
    }
    else if (rawqualifier instanceof JSLiteralExpression) {
      addTypeFromLiteralExpression(rawqualifier);
    }
    else if (rawqualifier instanceof JSArrayLiteralExpression) {
      final JSArrayLiteralExpression literal = (JSArrayLiteralExpression)rawqualifier;
      JSType arrayType;
      // An empty literal has no elements to infer from. TypeScript gets any[], other dialects the
      // named type Array.
      if (!literal.isEmpty()) {
        arrayType = getArrayTypeFromExpressions(literal, literal.getExpressionStream());
      }
      else {
        JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
        if (DialectDetector.isTypeScript(rawqualifier)) {
          arrayType = new JSArrayTypeImpl(JSAnyType.get(rawqualifier, true), typeSource);
        } else {
          arrayType = JSNamedTypeFactory.createType("Array", typeSource, JSContext.INSTANCE);
        }
      }

      addType(arrayType, rawqualifier);

      // A resolve processor also receives the literal itself, so members can be resolved against
      // it.
      if (myTypeProcessor instanceof ResolveProcessor) {
        ((ResolveProcessor)myTypeProcessor).execute(rawqualifier, ResolveState.initial());
      }
    }
    else if (rawqualifier instanceof JSIndexedPropertyAccessExpression) {
      addType(getIndexedPropertyAccessType((JSIndexedPropertyAccessExpression)rawqualifier), rawqualifier);
    }
    else if (rawqualifier instanceof JSObjectLiteralExpression) {
      final boolean fromCurrentFile = isFromCurrentFile(rawqualifier);
      addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)rawqualifier, fromCurrentFile);
    }
    else if (rawqualifier instanceof JSParenthesizedExpression) {
      // Re-enters the public entry so a resolve processor still goes through processItem for the
      // inner expression.
      evaluateTypes(((JSParenthesizedExpression)rawqualifier).getInnerExpression(), place);
    }
    else if (rawqualifier instanceof JSThisExpression) {
      processThisQualifierExpression((JSThisExpression)rawqualifier);
    }
    else if (rawqualifier instanceof JSSuperExpression) {
      final JSClass jsClass = JSResolveUtil.getClassOfContext(rawqualifier);
      processSuperQualifierExpression((JSSuperExpression)rawqualifier, jsClass);
    }
    else if (rawqualifier instanceof JSFunctionExpression) {
      processFunction((JSFunctionExpression)rawqualifier);
    } else if (rawqualifier instanceof JSConditionalExpression) {
      JSConditionalExpression conditionalExpression = (JSConditionalExpression)rawqualifier;
      JSExpression thenPart = conditionalExpression.getThen();
      JSExpression elsePart = conditionalExpression.getElse();
      JSType thenType = getConditionalPartTypeOrAny(conditionalExpression, thenPart);
      JSType elseType = getConditionalPartTypeOrAny(conditionalExpression, elsePart);

      // If neither branch yields a type, nothing is added. Otherwise the best common choice of the
      // two branch types is used.
      if (thenType != null || elseType != null) {
        JSType common = TypeScriptTypeRelations.getBestChoiceType(thenType, elseType, conditionalExpression);
        addType(common, conditionalExpression);
      }
    } else if (rawqualifier instanceof JSEmptyExpression) {
      // An empty expression evaluates to undefined with a non-strict source.
      addType(new JSUndefinedType(JSTypeSourceFactory.createTypeSource(rawqualifier, false)), rawqualifier);
    }
    else if (!evaluateDialectSpecificTypes(rawqualifier) && rawqualifier != null) {
      myTypeProcessor.setUnknownElement(rawqualifier);
    }
  }
}
