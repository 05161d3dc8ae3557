package com.intellij.lang.javascript.psi.resolve;
import com.intellij.lang.ecmascript6.psi.ES6ImportCall;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.frameworks.gcl.JSGclModuleReference;
import com.intellij.lang.javascript.frameworks.gcl.JSGclReferenceContributor;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSpreadExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.impl.JSUseScopeProvider;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextUtil;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUintType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.tree.IElementType;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Evaluates the types of JavaScript expressions and reports each found type or namespace through
 * addType/addNamespace. Elements whose type cannot be found are marked unknown on the type
 * processor.
 */
public class JSTypeEvaluator {
  protected final JSEvaluateContext myContext;
  protected final JSTypeProcessor myTypeProcessor;

  /**
   * Only a bigint operand makes the result bigint. An unknown (null) operand type yields number.
   */
  private void addNumericOperatorType(final JSExpression expressionToGetType, final JSExpression evaluatedExpression) {
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(evaluatedExpression, true);
    JSType type = getExpressionTypeInContext(expressionToGetType);
    if (type instanceof JSBigIntType) {
      addType(new JSBigIntType(true, source, JSTypeContext.INSTANCE), evaluatedExpression);
    }
    else {
      addType(new JSNumberType(true, source, JSTypeContext.INSTANCE), evaluatedExpression);
    }
  }

  protected void evaluatePlusType(@NotNull final JSBinaryExpression binaryExpression, @Nullable JSType lProcType, @Nullable JSType rProcType) {
    JSType evaluatedType = null;
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(binaryExpression, DialectDetector.isTypeScript(binaryExpression));
    // The string check must come first: if either side is a string, the result is a string,
    // whatever the other side is. Two int/uint operands stay int, and any number among them widens
    // to number. Bigint results only from two bigints, so bigint mixed with number, or any null
    // operand, falls through to unknown.
    if (lProcType instanceof JSStringType || rProcType instanceof JSStringType) evaluatedType = new JSStringType(true, source, JSTypeContext.INSTANCE);
    else if ((lProcType instanceof JSIntType || lProcType instanceof JSUintType) &&
             (rProcType instanceof JSIntType || rProcType instanceof JSUintType)) evaluatedType = new JSIntType(true, source, JSTypeContext.INSTANCE);
    else if ((lProcType instanceof JSNumberType || lProcType instanceof JSIntType || lProcType instanceof JSUintType) &&
             (rProcType instanceof JSNumberType || rProcType instanceof JSIntType || rProcType instanceof JSUintType)) evaluatedType = new JSNumberType(true, source, JSTypeContext.INSTANCE);
    else if (lProcType instanceof JSBigIntType && rProcType instanceof JSBigIntType) evaluatedType = new JSBigIntType(true, source, JSTypeContext.INSTANCE);

    if (evaluatedType != null) addType(evaluatedType, binaryExpression);
    else myTypeProcessor.setUnknownElement(binaryExpression);
  }

  protected void evaluateAndOrOrType(@NotNull JSExpression rawqualifier,
                                     @NotNull IElementType sign,
                                     @Nullable JSType lProcType,
                                     @Nullable JSType rProcType) {
    // Both operands are added as candidate types, and the operator sign is not consulted. The
    // element is unknown only when neither side has a type.
    if (lProcType != null) addType(lProcType, rawqualifier);
    if (rProcType != null) addType(rProcType, rawqualifier);

    if (lProcType == null && rProcType == null) {
      myTypeProcessor.setUnknownElement(rawqualifier);
    }
  }

  protected JSType getIndexedPropertyAccessType(@NotNull final JSIndexedPropertyAccessExpression rawqualifier) {
    return addComponentTypeFromArrayExpression(rawqualifier, rawqualifier.getQualifier_2());
  }

  protected void addTypeFromImportCall(@NotNull ES6ImportCall importCall) {
    for (final PsiElement module : importCall.resolveReferencedElements()) {
      if (module instanceof JSFile) {
        addTypeFromModuleFile((JSFile)module, importCall, false);
      }
    }
  }

  private void processThisQualifierExpression(@NotNull final JSThisExpression rawqualifier) {
    // When the owner declares an explicit this parameter, class lookup is skipped and the
    // execution scope decides the type.
    final JSClass jsClass = JSResolveUtil.ownerHasExplicitThisParameter(rawqualifier)
                            ? null
                            : JSResolveUtil.getClassOfContext(rawqualifier, true);
    if (jsClass != null) {
      JSContext staticOrInstance = JSResolveUtil.calculateStaticFromContext(rawqualifier) ? JSContext.STATIC : JSContext.INSTANCE;
      processThisQualifierExpression(rawqualifier, jsClass, staticOrInstance);
    } else {
      PsiElement thisScope = JSUseScopeProvider.getLexicalScopeOrFile(rawqualifier);
      processThisQualifierInExecutionScope(rawqualifier, thisScope);
    }
  }

  protected void processThisQualifierExpression(@NotNull final JSThisExpression rawqualifier,
                                                @NotNull final JSClass jsClass,
                                                @NotNull JSContext staticOrInstance) {
    final String name = jsClass.getQualifiedName();

    if (name != null) {
      JSTypeSource source = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
      // The type is recorded against the class, not against the this-expression.
      addType(createTypeForThisExpression(staticOrInstance, name, source, DialectDetector.isTypeScript(rawqualifier)), jsClass);
    }
  }

  @NotNull
  protected JSType createTypeForThisExpression(@NotNull JSContext staticOrInstance,
                                               @NotNull String name,
                                               @NotNull JSTypeSource source, boolean isTypeScript) {
    JSType type = JSNamedTypeFactory.createType(name, source, staticOrInstance);
    return type;
  }

  protected void processThisQualifierInExecutionScope(@NotNull final JSThisExpression thisQualifier, PsiElement thisScope) {
    JSType type = JSDocumentationUtils.findContextType(thisScope);

    if (type != null) {
      // A context type from documentation is added with no source element, unlike the resolved
      // context below.
      addType(type, null);
    } else {
      type = JSContextResolver.resolveContext(thisQualifier);

      if (type != null) {
        addType(type, thisQualifier);
      } else if (thisScope instanceof JSFunctionExpression && thisScope.getParent() instanceof JSArgumentList) {
        type = JSDialectSpecificHandlersFactory.findExpectedType((JSFunctionExpression)thisScope, getContextualExpectedTypeKind());
        type = JSTypeUtils.getValuableType(type);

        if (type instanceof JSFunctionTypeImpl) {
          type = ((JSFunctionTypeImpl) type).getThisType();

          if (type != null) {
            addType(type, thisQualifier);
          }
        } else {
          // A non-function expected type is cleared so the element is marked unknown below. A
          // function type with no this-type also ends up null here.
          type = null;
        }
      }

      if (type == null) {
        myTypeProcessor.setUnknownElement(thisQualifier);
      }
    }
  }

  private void resolveAsBinaryOperationExpression(final JSExpression rawqualifier, final JSExpression rOperand) {
    boolean isClassCast = false;
    if (rOperand instanceof JSReferenceExpression) {
      PsiElement resolve = ((JSReferenceExpression)rOperand).resolve();
      if (resolve instanceof JSVariable) {
        final JSType type = ((JSVariable)resolve).getType();
        // A right operand that is a variable of type Class gives an any result, because the
        // concrete class is not known statically. Otherwise the type is built from the operand's
        // source text.
        if (type instanceof JSNamedType && "Class".equals(type.getTypeText(JSType.TypeTextFormat.SIMPLE))) {
          isClassCast = true;
        }
      }
    }

    if (isClassCast) {
      addType(JSAnyType.get(rawqualifier, false), rawqualifier);
    } else {
      JSTypeSource source = JSTypeSourceFactory.createTypeSource(rOperand, false);
      addType(JSTypeUtils.createType(rOperand.getText(), source), null);
    }
  }

  protected void processSuperQualifierExpression(final JSSuperExpression rawqualifier, @Nullable final JSClass jsClass) {
    if (jsClass != null) {
      JSClass[] classes = jsClass.getSuperClasses();
      // Only the first superclass is used. A class without superclasses, or an unnamed one, adds
      // nothing.
      if (classes.length > 0) {
        JSClass aClass = classes[0];
        String name = aClass.getQualifiedName();
        if (name != null) {
          addType(JSNamedTypeFactory.createType(name, JSTypeSourceFactory.createTypeSource(aClass, false), JSContext.UNKNOWN), aClass);
        }
      }
    }
  }

  /**
   * This returns null when the part is absent, and any when the part exists but its type cannot be
   * evaluated.
   */
  @Nullable
  private JSType getConditionalPartTypeOrAny(final JSExpression conditionalExpression, final JSExpression part) {
    JSType partType = null;
    if (part != null) {
      partType = getExpressionTypeInContext(part);
      if (partType == null) {
        partType = JSAnyType.get(conditionalExpression, false);
      }
    }
    return partType;
  }

  @Nullable
  protected JSType getExpressionTypeInContext(@Nullable final JSExpression toEvaluate) {
    return JSResolveUtil.getElementJSType(toEvaluate, JSEvaluateContext.JSEvaluationPlace.DEFAULT);
  }

  @Nullable
  protected JSTypeEvaluationResult getTypeEvaluationResultInContext(@Nullable final JSExpression toEvaluate) {
    // A null expression gives a null result, with no evaluation attempted.
    return toEvaluate == null ? null : getExpressionType(toEvaluate);
  }

  @NotNull
  protected JSType getArrayTypeFromExpressions(@NotNull JSArrayLiteralExpression rawQualifier,
                                               @NotNull Stream<JSExpression> expressions) {
    DialectOptionHolder holder = DialectDetector.dialectOfElement(rawQualifier);
    // element types are computed lazily by the common type calculation
    final List<JSTypeUtils.TypeProvider> providers = expressions
      .map(el -> (JSTypeUtils.TypeProvider)() -> getExpressionTypeForArrayLiteral(rawQualifier, el, holder, null)).collect(Collectors.toList());
    // Spread elements contribute their component type, not the spread array type.
    final JSType commonType = JSTypeUtils.getCommonType(providers, rawQualifier, true);
    JSArrayTypeImpl impl = new JSArrayTypeImpl(commonType, JSTypeSourceFactory.createTypeSource(rawQualifier, true));
    return impl;
  }

  @Nullable
  protected JSType getExpressionTypeForArrayLiteral(@Nullable JSExpression rawqualifier,
                                                    @Nullable JSExpression expression,
                                                    @Nullable DialectOptionHolder holder,
                                                    @Nullable AtomicInteger typesToEvaluateLimit) {
    JSType exprType;

    if (expression instanceof JSSpreadExpression) {
      exprType = getArrayElementTypeFromSpread((JSSpreadExpression)expression);
    }
    else {
      // A missing element is typed as null rather than left untyped.
      exprType = expression != null
                 ? getTypeFromConstant(expression)
                 : createNullType(rawqualifier);
    }

    // The counter is decremented only for elements that are neither spreads nor constants. A null
    // limit means no limit. With a limit of 2, the third such element is not evaluated in context
    // and keeps a null type.
    if (exprType == null && (typesToEvaluateLimit == null || typesToEvaluateLimit.decrementAndGet() >= 0)) {
      exprType = getExpressionTypeInContext(expression);
    }

    // A null dialect holder is treated as non-TypeScript. Here the expression and the dialect flag
    // are ignored, and only the type itself is widened.
    return widenExpressionTypeByContextualType(expression, holder != null && holder.isTypeScript, exprType);
  }

  @Nullable
  private JSType getArrayElementTypeFromSpread(@NotNull JSSpreadExpression expression) {
    JSType type = getExpressionTypeInContext(expression.getExpression());
    // An untyped spread operand gives null, so the caller may still fall back to full evaluation.
    return type == null ? null : JSTypeUtils.getIndexableComponentType(type);
  }

  @Nullable
  protected JSType widenExpressionTypeByContextualType(JSExpression expression, boolean isTypeScript, JSType exprType) {
    return JSTypeUtils.expandEnumLiteralIfNeeded(JSTypeUtils.widenLiteralTypes(exprType));
  }

  @NotNull
  protected JSType createNullType(@Nullable JSExpression rawqualifier) {
    JSType type = JSNamedTypeFactory.createType("null", JSTypeSourceFactory.createTypeSource(rawqualifier, true), JSContext.INSTANCE);
    return type;
  }

  protected void addTypeFromLocalName(final PsiNamedElement resolveResult) {
    final String name = resolveResult.getName();

    // Only elements in the JavaScript dialect get a static namespace, and it is named by their
    // simple name alone.
    if (name != null && DialectDetector.isJavaScript(resolveResult)) {
      JSNamespace ns = JSNamedTypeFactory
        .createNamespace(JSQualifiedNameImpl.create(name, null), JSContext.STATIC, resolveResult, false, true, true);
      addNamespace(ns, resolveResult);
    }
  }

  protected boolean evaluateDialectSpecificTypes(JSExpression rawqualifier) {
    return false;
  }

  protected void evaluateNewExpressionTypes(JSNewExpression newExpression, @NotNull JSEvaluateContext.JSEvaluationPlace place) {
    JSExpression methodExpr = newExpression.getMethodExpression();
    // The callee is evaluated inside an instance context, so the result describes the constructed
    // instance rather than the constructor.
    myContext.processWithJSElementToApply(
      new JSApplyInstanceContextElement(newExpression),
      () -> evaluateTypes(methodExpr, place)
    );
  }

  protected void evaluateCallExpressionTypes(@NotNull JSCallExpression callExpression, @NotNull JSEvaluateContext.JSEvaluationPlace place) {
    // Without AST access, only the stub-safe method expression is evaluated. The create,
    // apply/call, reduce and require handling below is skipped entirely.
    if (!getEvaluationContext().isAstAccessAllowed()) {
      JSExpression methodExpression = callExpression.getStubSafeMethodExpression();
      if (methodExpression != null) {
        JSApplyContextElement applyContextElement = callExpression instanceof JSNewExpression
                         ? new JSApplyInstanceContextElement((JSNewExpression)callExpression)
                         : new JSApplyCallElement(null, methodExpression);
        getEvaluationContext().processWithJSElementToApply(applyContextElement,
                                                           () -> doEvaluateTypesStubSafely(methodExpression));
      }
      return;
    }

    JSExpression methodExpression = callExpression.getMethodExpression();
    if (methodExpression instanceof JSReferenceExpression) {
      JSReferenceExpression invoked = ((JSReferenceExpression)methodExpression);
      String referencedName = invoked.getReferenceName();

      DialectOptionHolder dialect = DialectDetector.dialectOfElement(callExpression);
      boolean isTypeScript = dialect != null && dialect.isTypeScript;
      // JavaScript style
      if ("create".equals(referencedName) && dialect != null && dialect.isJavaScript()) {
        boolean processed = processCreateMethodCall(callExpression, invoked);
        if (processed) {
          return;
        }
      }
      else if (!isTypeScript && ("apply".equals(referencedName) || "call".equals(referencedName))) {
        methodExpression = processApplyOrCallMethodCall(methodExpression, invoked);
      }
      else if (!isTypeScript && ("reduce".equals(referencedName) || "reduceRight".equals(referencedName))) {
        methodExpression = processReduceMethodCall(methodExpression, invoked);
      }
      else {
        // Both require forms end evaluation early once they have been handled.
        if (processRequireMethodCall(callExpression, invoked, isTypeScript)) {
          return;
        }
        if (JSGclReferenceContributor.isGoogRequireCall(methodExpression)) {
          addTypeFromGclRequireCall(callExpression);
          return;
        }
      }
    }

    JSApplyContextElement elementToApply = JSApplyContextUtil.fromCallExpression(callExpression);
    // The lambda needs an effectively final copy because methodExpression may have been replaced
    // by the apply/call or reduce handling above.
    JSExpression finalMethodExpression = methodExpression;
    myContext.processWithJSElementToApply(elementToApply, () -> evaluateTypes(finalMethodExpression, place));
  }

  private void addTypeFromGclRequireCall(@NotNull JSCallExpression callExpression) {
    // The incoming guessed flag is saved and put back at the end, so the guess set here for
    // TypeScript does not outlive this call.
    boolean typeGuessed = myContext.isTypeGuessed();
    if (!typeGuessed && DialectDetector.isTypeScript(callExpression)) {
      // TypeScript or JavaScript(with TypeScript definitions)
      myContext.setTypeIsGuessed(true);
    }
    boolean resolvedToModule = false;
    JSGclModuleReference reference = JSGclReferenceContributor.getGclModuleReference(callExpression);
    if (reference != null) {
      ResolveResult[] results = reference.multiResolve(false);
      for (ResolveResult result : results) {
        PsiElement element = result.getElement();

        if (element instanceof JSImplicitElement && "gcl".equals(((JSImplicitElement)element).getUserString())) {
          PsiFile file = element.getContainingFile();

          if (file instanceof JSFile) {
            resolvedToModule = true;
            addTypeFromModuleFile((JSFile)file);
            // Process 'exports' from target file too
            Collection<JSPsiElementBase> exportsList = JSClassResolver.getInstance().findElementsByQNameIncludingImplicit("exports", file);
            // The exports element is used only when exactly one is found. Zero or several matches
            // add nothing from exports.
            if (exportsList.size() == 1) {
              processWithEvaluationGuard((PsiElement)exportsList.iterator().next(), JSEvaluateContext.JSEvaluationPlace.EXPORTED_ELEMENT, this::addTypeFromResolveResult);
            }
          }
        }
      }

      // If no result resolved to a file marked "gcl", a static namespace for the required
      // qualified name is added instead.
      if (!resolvedToModule) {
        // fall back to a namespace for the required qualified name
        JSQualifiedName qName = reference.getQualifiedName();
        JSNamespace namespace = JSNamedTypeFactory.createNamespace(qName, JSContext.STATIC, reference.getElement(), true);
        addNamespace(namespace, reference.getElement());
      }
    }
    myContext.setTypeIsGuessed(typeGuessed);
  }
}
