package com.intellij.lang.javascript.psi.resolve;
import com.intellij.lang.ecmascript6.psi.ES6FunctionProperty;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyPropertyElement;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.types.evaluable.JSReferenceType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeEvaluator {

  // marker source used when a namespace is added for an element with an explicitly declared type
  protected static final PsiElement EXPLICIT_TYPE_MARKER_ELEMENT = PsiUtilCore.NULL_PSI_ELEMENT;

  private static final ThreadLocal<JSRecursionGuard> recursionGuardHolder = new ThreadLocal<JSRecursionGuard>();

  protected final JSEvaluateContext myContext;
  protected final JSTypeProcessor myTypeProcessor;

  @Nullable
  private JSRecordType.PropertySignature getTypeMemberFromSimplePropertyValue(@NotNull JSProperty prop, boolean evaluatePropertyTypes) {
    String name = prop.getName();
    // Computed property names are used without their brackets when there is no plain name.
    if (name == null && prop instanceof JSComputedPropertyNameOwner) {
      name = JSPsiImplUtils.getComputedPropertyNameWithoutBrackets((JSComputedPropertyNameOwner)prop);
    }

    if (name == null) return null;

    JSType type = null;
    if (evaluatePropertyTypes) {
      if (prop instanceof ES6FunctionProperty) {
        type = TypeScriptTypeParser.buildFunctionType((JSFunction)prop);
      }
      else {
        type = getObjectLiteralPropertyValueType(prop.getValue());
      }
    }

    type = modifyTypeIfAccessor(prop, type);
    // When property types are not evaluated, a plain property gets a null type but still
    // contributes its name.
    return new JSRecordTypeImpl.PropertySignatureImpl(name, type, false, prop);
  }

  @Nullable
  private static JSType modifyTypeIfAccessor(@NotNull JSProperty prop, @Nullable JSType type) {
    boolean isGetter = prop.isGetProperty();
    boolean isSetter = prop.isSetProperty();
    if (!isGetter && !isSetter) {
      return type;
    }

    // A getter is typed by its return type and a setter by its first parameter. Any other accessor
    // type, including null when property types are not evaluated, becomes any.
    if (type instanceof JSFunctionTypeImpl) {
      if (isGetter) {
        return ((JSFunctionTypeImpl)type).getReturnType();
      }
      else {
        final List<JSParameterTypeDecorator> parameters = ((JSFunctionTypeImpl)type).getParameters();
        if (parameters.size() >= 1) {
          return parameters.get(0).getSimpleType();
        }
      }
    }
    return JSAnyType.get(JSTypeSourceFactory.createTypeSource(prop, false));
  }

  private JSType getObjectLiteralPropertyValueType(@Nullable final JSExpression value) {
    return getExpressionTypeWithGuard(value, true);
  }

  protected void addTypeFromDefExpr(@NotNull final JSDefinitionExpression psiElement) {
    JSType jsType = psiElement.getType();

    if (jsType != null) {
      addType(jsType, psiElement);

      // An exports definition referencing another name may alias module.exports, so each framework
      // handler may add the aliased type.
      if (jsType instanceof JSReferenceType && CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.buildProvidedNamespace(psiElement))) {
        // check whether we support exports declaration that adds some alias to module.exports

        String referencedName = ((JSReferenceType)jsType).getReferencedName();
        JSQualifiedNameImpl qualifiedName = JSQualifiedNameImpl
          .create(referencedName, null);
        JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(psiElement, true);
        for (FrameworkIndexingHandler indexingHandler : FrameworkIndexingHandler.getExtensions(psiElement)) {
          JSType type = indexingHandler.getExportsInnerAliasType(qualifiedName, typeSource);
          if (type != null) {
            addType(type, psiElement);
          }
        }
      }

      // A strict type source is final, so the initializer, namespace and unknown-element steps are
      // all skipped.
      if (jsType.getSource().isStrict()) {
        return;
      }
    }

    final JSExpression initializer = psiElement.getInitializerOrStub();
    final JSFunctionExpression functionExpression = initializer instanceof JSFunctionExpression ? (JSFunctionExpression)initializer : null;

    final boolean canHaveType = functionExpression != null && !myContext.isJSElementsToApplyEmpty();
    if (canHaveType && processFunction(functionExpression)) return;

    // When the type is only guessed, the initializer is still evaluated for export namespaces, so
    // aliases of module.exports keep their type.
    final boolean evaluateInitializer = !myContext.isTypeGuessed() || CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.buildProvidedNamespace(psiElement));
    if (evaluateInitializer) {
      boolean initializerProcessed = false;

      // Only in the current file is the flag set. A definition from another file is evaluated
      // without AST access and then also goes through the initializer-reference lookup.
      if (isFromCurrentFile(psiElement)) {
        final JSExpression expr = JSPsiImplUtils.getRightmostOperand(psiElement);
        if (expr != null) {
          evaluateCachedTypes(expr);
          initializerProcessed = true;
        }
      } else if (initializer != null) {
        // prevent AST element accessing while processing other file
        getEvaluationContext().withAstAccessForbidden(() -> evaluateCachedTypes(initializer));
      }

      if (!initializerProcessed) {
        tryAddTypeFromInitializerReference(psiElement);
      }
    }

    String type = psiElement.getQualifiedName();

    boolean explicitType = false;
    if (psiElement.isNamespaceExplicitlyDeclared() && type != null) {
      final JSContext jsContext = myContext.peekJSElementToApply() instanceof JSApplyInstanceContextElement ?
                                         JSContext.INSTANCE : JSContext.STATIC;
      final JSDocComment comment = JSStubBasedPsiTreeUtil.findDocComment(psiElement);
      explicitType = comment != null && comment.hasNamespaceTag();
      final JSQualifiedNameImpl name = JSQualifiedNameImpl.fromQualifiedName(type);
      boolean isLocal = CommonJSUtil.isExportNamespace(name);
      PsiElement source = comment != null ? comment : psiElement;
      JSNamespace namespace = JSNamedTypeFactory.createNamespace(name, jsContext, source, explicitType, true, isLocal);
      // A @namespace doc tag marks the namespace as explicit. It is then recorded under the shared
      // marker element instead of the definition.
      addNamespace(namespace, explicitType ? EXPLICIT_TYPE_MARKER_ELEMENT : psiElement);
    }

    // The element counts as unknown only when no function context, declared type or namespace tag
    // gave it a type.
    if (!canHaveType && jsType == null && !explicitType) {
      myTypeProcessor.setUnknownElement(psiElement);
    }
  }

  protected boolean tryAddTypeFromInitializerReference(@NotNull PsiElement resolveResult) {
    String initializerReference = resolveResult instanceof JSDefinitionExpression
                                  ? ((JSDefinitionExpression)resolveResult).getInitializerReference() :
                                  resolveResult instanceof JSProperty
                                  ? ((JSProperty)resolveResult).getInitializerReference() :
                                  resolveResult instanceof JSVariable
                                  ? ((JSVariable)resolveResult).getLiteralOrReferenceInitializerText() :
                                  resolveResult instanceof JSExportAssignment
                                  ? ((JSExportAssignment)resolveResult).getInitializerReference() : null;

    // Quoted text is a literal, not a name that could be resolved locally.
    if (initializerReference != null && !StringUtil.isQuotedString(initializerReference)) {
      final PsiElement localResolve = JSStubBasedPsiTreeUtil.resolveLocally(initializerReference, resolveResult);

      if (localResolve instanceof JSNamedElement) {
        // This returns true whenever a local named element is found, even if the recursion guard
        // skipped processing it.
        processItem(localResolve, JSEvaluateContext.JSEvaluationPlace.DEFAULT, (e) -> addTypeFromResolveResult(e));
        return true;
      }

      return false;
    }

    return false;
  }

  @NotNull
  protected JSExpectedTypeKind getContextualExpectedTypeKind() {
    return JSExpectedTypeKind.CONTEXTUAL;
  }

  private void simpleEvalType(final JSExpression rawqualifier,
                              final JSExpression lOperand) {
    final JSType evaluatedType = getExpressionTypeInContext(lOperand);
    if (evaluatedType != null) addType(evaluatedType, rawqualifier);
    else {
      myTypeProcessor.setUnknownElement(rawqualifier);
    }
  }

  protected <T extends PsiElement> boolean processItem(@NotNull final T element, @NotNull final JSEvaluateContext.JSEvaluationPlace place, @NotNull final Consumer<T> runnable) {
    // On a detected cycle, a qualified-item processor is marked Undefined rather than left with a
    // partial result.
    if (!processWithEvaluationGuard(element, place, runnable)) {
      if (myTypeProcessor instanceof QualifiedItemProcessor) {
        ((QualifiedItemProcessor)myTypeProcessor).resolved = QualifiedItemProcessor.TypeResolveState.Undefined;
      }
      return false;
    }

    return true;
  }

  public static boolean canProcessWithEvaluationGuard(@NotNull final PsiElement element, @NotNull final JSEvaluateContext.JSEvaluationPlace place) {
    final JSRecursionGuard context = recursionGuardHolder.get();
    // With no guard on this thread, nothing is in progress, so any element can be processed.
    return context == null || !context.isAlreadyProcessingItem(element, place);
  }

  public static <T extends PsiElement> boolean processWithEvaluationGuard(@NotNull final T element, @NotNull final JSEvaluateContext.JSEvaluationPlace place, @NotNull final Consumer<T> runnable) {
    JSRecursionGuard context = recursionGuardHolder.get();
    boolean created = false;

    if (context == null) {
      context = new JSRecursionGuard();
      recursionGuardHolder.set(context);
      created = true;
    }

    // A guard created by this call is empty, so the already-processing check is needed only for a
    // guard inherited from an outer call on the same thread. A repeated element and place pair
    // returns false without running the consumer, which breaks evaluation cycles.
    if (!created && context.isAlreadyProcessingItem(element, place)) {
      return false;
    }

    context.addProcessingItem(element, place);
    try {
      runnable.accept(element);
      return true;
    } finally {
      context.removeProcessingItem(element, place);
      // Only the outermost call on a thread clears the holder, so nested calls share one guard.
      // Clearing it earlier would let an inner cycle start again from an empty guard.
      if (created) recursionGuardHolder.set(null);
    }
  }

  @Contract("null,_->null")
  public static JSType getExpressionTypeWithGuard(@Nullable final JSExpression expression, @NotNull final JSEvaluateContext.JSEvaluationPlace place) {
    if (expression == null) return null;

    return JSResolveUtil.getElementJSType(expression, place);
  }

  @Nullable
  public JSType getExpressionTypeWithGuard(@Nullable final JSExpression expression, boolean widenIfNeeded) {
    if (expression == null) return null;

    JSType expressionType = getExpressionTypeInContext(expression);

    return widenIfNeeded
           ? widenExpressionTypeByContextualType(expression, DialectDetector.isTypeScript(expression), expressionType)
           : expressionType;
  }

  protected void applyContextAndProcessResolvedElement(@NotNull PsiElement resolve) {
    if (myContext.peekJSElementToApply() instanceof JSApplyPropertyElement) {
      // The property apply element is removed from the stack while the destructured member is
      // resolved, so it is not applied twice.
      myContext.processWithoutTopJSElementToApply(
        peek -> applyDestructuringPropertyAndProcessResolvedElement(
          resolve,
          (JSApplyPropertyElement) peek
        ));
    }
    else {
      myTypeProcessor.processResolvedElement(resolve, myContext);
    }
  }

  private boolean applyDestructuringPropertyAndProcessResolvedElement(@NotNull PsiElement resolve,
                                                                      @NotNull JSApplyPropertyElement property) {
    String name = property.getName();
    final JSResolveProcessorBase processor = new JSResolveProcessorBase(name) {
      @Override
      public boolean execute(@NotNull final PsiElement element, @NotNull ResolveState state) {
        // Elements without a name are always accepted. Named ones must match the destructured
        // property name.
        if (!(element instanceof JSPsiNamedElementBase) || name.equals(((JSPsiNamedElementBase)element).getName())) {
          processWithEvaluationGuard(element, JSEvaluateContext.JSEvaluationPlace.EXPORTED_ELEMENT, JSTypeEvaluator.this::addTypeFromResolveResult);
        }
        return true;
      }
    };

    PsiElement place = myContext.getProcessedExpression();
    // The resolved element is used as the place when no expression is being processed.
    if (place == null) place = resolve;

    // A fresh context for the same file keeps the outer apply stack out of this resolve.
    return QualifiedItemProcessor.processResolvedElement(resolve, new JSEvaluateContext(myContext.targetFile), processor, place);
  }

  private static boolean isInitializedOrDeclaredContainer(JSInitializerOwner e) {
    return e.hasOwnInitializer() || e instanceof JSTypeDeclarationOwner && ((JSTypeDeclarationOwner)e).getTypeElement() != null ||
           e instanceof JSParameterListElement;
  }

  private static boolean hasOwnInitializerOwner(final JSInitializerOwner owner) {
    return owner.hasOwnInitializer();
  }

  private static boolean hasTypeElementOwner(final JSInitializerOwner owner) {
    if (owner instanceof JSTypeDeclarationOwner && ((JSTypeDeclarationOwner)owner).getTypeElement() != null) return true;

    return false;
  }

  private boolean processFunctionInContext(@NotNull final JSFunction function, final JSApplyContextElement pop) {
    JSExpression methodExpression = null;
    boolean isNewCall = pop instanceof JSApplyInstanceContextElement;

    if (pop instanceof JSApplyCallElement) {
      methodExpression = ((JSApplyCallElement)pop).getMethodExpression();
    } else if (pop instanceof JSApplyInstanceContextElement) {
      JSNewExpression newExpression = ((JSApplyInstanceContextElement)pop).getNewExpression();
      methodExpression = newExpression != null ? newExpression.getMethodExpression() : null;
    }

    boolean hasSomeTypeInner = false;
    JSType jsType = JSFunctionImpl.getReturnTypeInContext(function, myContext.getProcessedExpression(), getContextualExpectedTypeKind());

    // For non-TypeScript functions without a restrictive return type, each returned object literal
    // is added as a type directly. The return type is then set to null so it is not added a second
    // time below.
    if (!JSTypeUtils.isRestrictiveType(jsType) && !DialectDetector.isTypeScript(function)) {

      final Collection<JSObjectLiteralExpression> objectLiterals = JSStubBasedPsiTreeUtil.findReturnedExpressions(function, JSObjectLiteralExpression.class);
      for(JSObjectLiteralExpression objectLiteral:objectLiterals) {
        addTypeFromObjectLiteralExpression(objectLiteral, false);
      }

      if (!objectLiterals.isEmpty()) {
        jsType = null;
        hasSomeTypeInner = true;
      }
    }

    // The constructor-name path also runs when no returned object literal was found. It is skipped
    // only when object literals supplied the type and the return type was cleared.
    if (isNewCall && (jsType != null || !hasSomeTypeInner)) {
      JSType typeFromConstructorName = getTypeFromConstructorName(function);

      if (typeFromConstructorName != null) {
        // A composite return type is split into its members so each can be filtered on its own.
        List<JSType> types = jsType instanceof JSCompositeTypeImpl ? ((JSCompositeTypeImpl)jsType).getTypes() : Collections.singletonList(jsType != null ? jsType:typeFromConstructorName);
        List<JSType> newTypes = ContainerUtil.filter(types,
                                                     (type) -> !(type instanceof JSVoidType) &&
                                                               !(type instanceof JSUndefinedType) &&
                                                               !(type instanceof JSPrimitiveType && ((JSPrimitiveType)type).isPrimitive()));
        // `new` on a function whose return includes void, undefined or a primitive still yields an
        // instance. So when the filter drops anything, the constructor's type is put first. For
        // example, a return type of number|Foo becomes [ctor, Foo]. A null return type becomes
        // [ctor], and nothing is filtered.
        if (newTypes.size() < types.size()) newTypes.add(0, typeFromConstructorName);

        jsType = JSCompositeTypeImpl.getCommonType(newTypes, typeFromConstructorName.getSource(), false);
      }
    } else if (!isNewCall) {
      final JSQualifiedName namespace = function.getJSNamespace().getQualifiedName();
      // Functions in the jQuery namespace called without `new` also get the jQuery type.
      if (namespace instanceof JSQualifiedNameImpl && ((JSQualifiedNameImpl)namespace).matches("jQuery")) {
        addJQueryType(function);
      }
    }

    if (jsType != null) {
      // Generics are resolved against the call's method expression. That expression stays null
      // when the apply element is neither a call nor a `new`, or when the `new` expression is
      // missing.
      jsType = JSDialectSpecificHandlersFactory.forElement(methodExpression).getGenericTypeEvaluator()
        .evaluateGenerics(jsType, methodExpression, function);

      // The source element is null here because the type comes from the function's return, not
      // from a resolved element.
      addType(jsType, null, true);
      hasSomeTypeInner = true;
    }

    return hasSomeTypeInner;
  }

  private static JSStringLiteralTypeImpl createStringLiteralType(final JSTypeSource typeSource, final String v) {
    return new JSStringLiteralTypeImpl(v, false, typeSource);
  }

  private static CachedValueProvider.Result<JSTypeEvaluationResult> evaluateTypesForCaching(final PsiElement param) {
    final JSTypeEvaluationProcessor typeProcessor = new JSTypeFromResolveResultProcessor(new JSSimpleTypeProcessor());

    final PsiFile targetFile = param.getContainingFile();
    doEvaluateExpressionOrElementTypes(targetFile, typeProcessor, param, JSEvaluateContext.JSEvaluationPlace.DEFAULT);

    final JSTypeEvaluationResult type = typeProcessor.getResult();
    // The result stays cached until any PSI modification in the project.
    return CachedValueProvider.Result.create(type, PsiModificationTracker.MODIFICATION_COUNT);
  }
}
