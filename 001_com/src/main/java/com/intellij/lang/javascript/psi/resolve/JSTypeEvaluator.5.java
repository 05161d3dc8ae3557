package com.intellij.lang.javascript.psi.resolve;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ecmascript6.psi.ES6ImportCall;
import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.amd.JSAmdModulesIndex;
import com.intellij.lang.javascript.frameworks.amd.JSAmdPsiUtil;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSContextTypeEvaluator;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElementWithBackingItem;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCodeBasedType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSDestructuringTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSRestTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.evaluable.JSRequireCallExpressionType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiUtilCore;
import java.util.Collection;

import one.util.streamex.StreamEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeEvaluator {
  /**
   * A sentinel source element, passed for types that come from declarations or context rather than
   * from one element.
   */
  protected static final PsiElement EXPLICIT_TYPE_MARKER_ELEMENT = PsiUtilCore.NULL_PSI_ELEMENT;

  protected final JSEvaluateContext myContext;
  protected final JSTypeProcessor myTypeProcessor;

  protected final boolean addTypeFromResolveResult(@NotNull PsiElement resolveResult) {
    // The source is recorded before the proxy is unwrapped, so it stays the proxy element while
    // handlers and the doc lookup below see the backing element.
    myContext.setSource(resolveResult);

    if (resolveResult instanceof TypeScriptProxyImplicitElementWithBackingItem) {
      resolveResult = ((TypeScriptProxyImplicitElementWithBackingItem)resolveResult).getBackingElement();
    }

    for (FrameworkIndexingHandler handler : FrameworkIndexingHandler.getIndexingHandlers()) {
      // The non-short-circuit | calls both overloads on every handler, even when the first one
      // already returned true, so each handler can add types both ways before the loop stops.
      if (handler.addTypeFromResolveResult(this, myContext, resolveResult) | 
          handler.addTypeFromResolveResult(this, resolveResult, false)) {
        return true;
      }
    }

    final JSDocComment docComment = JSStubBasedPsiTreeUtil.findOwnDocComment(resolveResult);

    if (docComment != null) {
      // An alias in the doc comment adds a namespace, and evaluation still continues.
      final String alias = docComment.getAlias_2();

      if (alias != null) {
        addNamespace(JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.fromQualifiedName(alias), JSContext.STATIC, docComment), docComment);
      }
    }

    // A field variable always counts as handled, even when no type was added.
    if (resolveResult instanceof JSFieldVariable) {
      addTypeFromVariableResolveResult((JSFieldVariable)resolveResult);
      return true;
    }
    return addTypeFromElementResolveResult(resolveResult);
  }

  protected void addTypeFromVariableResolveResult(@NotNull JSFieldVariable jsVariable) {
    final JSReferenceExpression expression = myContext.getProcessedExpression();
    final boolean wasGuessed = myContext.isTypeGuessed();
    final int jsElementsToApplySize = myContext.getJSElementsToApply().size();
    JSType variableType = jsVariable.getType();
    boolean isDestructuringType = variableType instanceof JSDestructuringTypeImpl;

    // A destructuring type is dropped so that the type comes from the destructuring parent. The
    // flag still decides the guessed state and whether a namespace is added at the end.
    if (isDestructuringType) {
      variableType = null;
    }

    if (variableType == null && jsVariable instanceof JSParameter && isFromCurrentFile(jsVariable)) {
      if (addTypeFromAmdModuleReference((JSParameter)jsVariable)) {
        return;
      }

      variableType = JSContextTypeEvaluator.getParameterType((JSParameter)jsVariable, myContext, getContextualExpectedTypeKind()); // process parameter context
    }

    // A rest parameter whose type is not a rest type is wrapped into an array of that type, and a
    // null element type is allowed. The source is taken from the existing type, or otherwise built
    // from the parameter.
    if (jsVariable instanceof JSParameter && ((JSParameter)jsVariable).isRest()) {
        if (!(variableType instanceof JSRestTypeImpl)) {
          JSTypeSource typeSource = variableType != null
                                    ? variableType.getSource()
                                    : JSTypeSourceFactory.createTypeSource(jsVariable,
                                                        ((JSParameter)jsVariable).getTypeDecorator().isExplicitlyDeclared());

          variableType = new JSArrayTypeImpl(variableType, typeSource);
        }
        else {
          variableType = ((JSRestTypeImpl)variableType).getIterableType();
        }
      }

      variableType = substituteThisType(variableType, jsVariable);

      if (variableType instanceof JSResolvableType) {
        JSResolvedTypeInfo resolvedType = ((JSResolvableType)variableType).resolveType();
        if (resolvedType.isEnum()) variableType = modifyTypeForEnumType((JSResolvableType)variableType, jsVariable);
      }

      JSType expanded = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(variableType);

      // A static-context import type with exactly one declaration is handled as an external module
      // reference. It returns before any namespace is added.
      if (expanded instanceof JSTypeImpl) {
        JSResolvedTypeInfo resolvedType = ((JSResolvableType)expanded).resolveType();
        if (TypeScriptUtil.isImportType(expanded) &&
            resolvedType.getDeclarations().size() == 1 &&
            ((JSTypeImpl)expanded).getTypeContext() == JSTypeContext.STATIC
        ) {
          addTypeFromExternalModuleReferenceResolveResult(resolvedType.getDeclarations().iterator().next());
          return;
        }
      }

      boolean useVariableType = useVariableType(variableType);

      // Code-based JavaScript types from the file being evaluated are not used; the initializer or
      // destructuring parent is evaluated directly instead. Require-call types are kept in every
      // case.
      if (useVariableType && variableType.isJavaScript() &&
          variableType instanceof JSCodeBasedType &&
          !(variableType instanceof JSRequireCallExpressionType)) {

        if (isFromCurrentFile(jsVariable)) useVariableType = false;
      }

      if (useVariableType) {
        addType(variableType, EXPLICIT_TYPE_MARKER_ELEMENT);
      }
      else {
        JSFunctionExpression functionExpression;
        if (jsVariable instanceof JSVariable) {
          final JSExpression initializer = JSPsiImplUtils.getRightmostInitializer(jsVariable);
          functionExpression = initializer instanceof JSFunctionExpression ? (JSFunctionExpression)initializer : null;
        }
        else {
          functionExpression = null;
        }

        if (functionExpression != null) {
          processFunction(functionExpression);
        }
        else if (isFromCurrentFile(jsVariable)) {
          final boolean isTypeScript = DialectDetector.isTypeScript(jsVariable);
          JSInitializerOwner initializerOwner = null;
          if (isTypeScript) {
            Condition<JSInitializerOwner> searchTypeDeclaration = owner -> owner instanceof JSTypeDeclarationOwner &&
                                                                           ((JSTypeDeclarationOwner)owner).getTypeElement() != null;
            // The search runs in a separate context, so a failed search leaves nothing on
            // myContext. On success its apply elements are replayed into myContext and are popped
            // again by the size restore at the end.
            final JSEvaluateContext context = new JSEvaluateContext(myContext.targetFile);
            final JSInitializerOwner parent = JSDestructuringUtil.findDestructuringParent(jsVariable, context, searchTypeDeclaration);
            if (searchTypeDeclaration.value(parent)) {
              initializerOwner = parent;
              for (JSApplyContextElement applyContextElement : StreamEx.of(context.getJSElementsToApply().descendingIterator())) {
                myContext.pushJSElementToApply(applyContextElement);
              }
            }
          }
          if (initializerOwner == null) {
            final Condition<JSInitializerOwner> condition = owner -> owner.hasOwnInitializer();
            initializerOwner = JSDestructuringUtil.findDestructuringParent(jsVariable, myContext, condition);
          }

          final JSInitializerOwner finalInitializerOwner = initializerOwner;
          JSExpression initializer =
            initializerOwner != null
            ? JSStubBasedPsiTreeUtil.forceAllowTreeLoading(initializerOwner.getContainingFile(), () -> finalInitializerOwner.getInitializer())
            : null;

          if (isTypeScript &&
              initializerOwner instanceof JSTypeDeclarationOwner && ((JSTypeDeclarationOwner)initializerOwner).getTypeElement() != null) {
            // The type is marked guessed unless the variable's own type was a destructuring type.
            myContext.setTypeIsGuessed(!isDestructuringType);
            addType(((JSTypeDeclarationOwner)initializerOwner).getType(), initializerOwner);
          }

          else if (initializer != null) {
            boolean isConst = jsVariable.isConst();

            if (isConst) {
              addTypeFromInitializer(initializer);
            }
            else {
              // A non-const JavaScript variable whose declaration scope is neither a block nor a
              // function gets its initializer type marked as guessed. Const and TypeScript
              // variables keep the caller's flag.
              boolean isGuessed = wasGuessed;
              if (jsVariable instanceof JSVariable && !isTypeScript) {
                PsiElement scope = ((JSVariable)jsVariable).getDeclarationScope();
                if (!(scope instanceof JSBlockStatement) && !(scope instanceof JSFunction)) {
                  isGuessed = true;
                }
              }
              myContext.setTypeIsGuessed(isGuessed);
              addTypeFromInitializer(initializer);
            }
          }
          else if (variableType == null &&
                   jsVariable instanceof JSVariable &&
                   JSPsiImplUtils.isForStatementDeclaration((JSVariable)jsVariable)) {
            final PsiElement forOf = JSResolveUtil.findParent(jsVariable);
            // The cast relies on isForStatementDeclaration placing the variable in a for-in
            // statement.
            variableType = addLoopVariable(expression, jsVariable, (JSForInStatement)forOf);
          }
          else if (expression != null && variableType == null) {
            // With no declared type and no initializer, the type comes from guards in the evaluate
            // context. It is marked guessed when the result is strict; otherwise the variable is
            // recorded as unknown.
            variableType = getGuardedTypeByEvaluateContext(null, myContext, EXPLICIT_TYPE_MARKER_ELEMENT);
            if (variableType != null) {
              myContext.setTypeIsGuessed(JSTypeUtils.isStrictType(variableType));
              doAddType(variableType, EXPLICIT_TYPE_MARKER_ELEMENT);
            }
            else {
              myTypeProcessor.setUnknownElement(jsVariable);
            }
          }
        }
        else {
          // For a variable in another file, only the initializer or its stub is evaluated, with
          // AST access forbidden.
          JSExpression initializer = jsVariable.getInitializerOrStub();
          if (initializer != null) {
            getEvaluationContext().withAstAccessForbidden(() -> {
              evaluateCachedTypes(initializer);
            });
          }
        }
      }

      // A namespace is added for non-destructuring variables when the variable type was not used
      // or is not strict.
      if (!isDestructuringType && (!useVariableType || !JSTypeUtils.isStrictType(variableType))) {
        final JSNamespace namespace = getNamespaceFromQualifiedNamedElement(jsVariable, false);
        addNamespace(namespace, jsVariable);
      }
      // This restores the apply stack and the guessed flag for the caller, including elements
      // pushed by the destructuring search above. The early returns earlier in this method happen
      // before this method pushes anything or changes the flag.
      restoreEvaluationContextApplingElementsSize(jsElementsToApplySize);
      myContext.setTypeIsGuessed(wasGuessed);
    }

  /**
   * This only pops elements. A stack already at or below sizeBefore is left unchanged.
   */
  private void restoreEvaluationContextApplingElementsSize(int sizeBefore) {
    while (myContext.getJSElementsToApply().size() > sizeBefore) {
      myContext.popJSElementToApply();
    }
  }

  protected JSType modifyTypeForEnumType(@NotNull JSResolvableType type, @NotNull JSFieldVariable jsVariable) {
    return type;
  }

  @Nullable
  public static JSType getTypeFromTypeGuard(@NotNull PsiElement namedElement,
                                            @Nullable JSReferenceExpression expression,
                                            @Nullable JSType preprocessedType,
                                            @Nullable PsiElement resolvedElement) {
    // A guard is applied only when an expression is given and the checker accepts it. Otherwise
    // the input type is returned unchanged, and it may be null.
    if (expression != null && JSTypeGuardChecker.isAvailable(expression, namedElement)) {
      return JSTypeGuardChecker.createGuard(expression, preprocessedType, resolvedElement).getNarrowedType();
    }
    return preprocessedType;
  }

  private void addTypeFromInitializer(@Nullable JSExpression initializer) {
    if (initializer == null) return;
    // Apply elements on the stack mean the initializer is being evaluated inside a call.
    final boolean inCall = !myContext.isJSElementsToApplyEmpty();
    if (DialectDetector.isTypeScript(initializer)) {
      final JSType contextType = getExpressionTypeInContext(initializer);
      if (contextType != null) addType(contextType, EXPLICIT_TYPE_MARKER_ELEMENT);
    }
    else if (!inCall && JSSymbolUtil.isNullLiteral(initializer)) {
      addType(JSAnyType.get(initializer, false), initializer);
    }
    else if (!DialectDetector.isJavaScript(initializer) ||
             !(initializer instanceof JSObjectLiteralExpression) ||
             !((JSObjectLiteralExpression)initializer).isEmpty()) {
      evaluateCachedTypes(initializer);
    }
  }

  private void evaluateDestructuringContainer(@NotNull JSDestructuringContainer destructuringContainer) {
    // Several owner kinds qualify, and the checks below are not exclusive. A declared type, an
    // initializer type and a parameter type can all be added for one owner.
    JSInitializerOwner owner = JSDestructuringUtil.findDestructuringParent(destructuringContainer, myContext,
                                                                           item -> item.hasOwnInitializer() ||
                                                                                   item instanceof JSTypeDeclarationOwner &&
                                                                                   ((JSTypeDeclarationOwner)item).getTypeElement() != null ||
                                                                                   item instanceof JSParameterListElement);
    if (owner == null) return;

    if (owner instanceof JSTypeDeclarationOwner && ((JSTypeDeclarationOwner)owner).getTypeElement() != null) {
      addType(((JSTypeDeclarationOwner)owner).getType(), owner);
    }

    if (owner.hasOwnInitializer()) {
      boolean wasGuessed = myContext.isTypeGuessed();
      // The initializer type counts as guessed unless the owner's declared type is itself a
      // destructuring type. The caller's flag is restored afterwards.
      if (!(owner instanceof JSTypeDeclarationOwner) ||
          !(((JSTypeDeclarationOwner)owner).getType() instanceof JSDestructuringTypeImpl)) {
        myContext.setTypeIsGuessed(true);
      }

      addTypeFromInitializer(
        JSStubBasedPsiTreeUtil.forceAllowTreeLoading(owner.getContainingFile(), () -> owner.getInitializer())
      );

      myContext.setTypeIsGuessed(wasGuessed);
    }

    if (owner instanceof JSParameterListElement) {
      // A parameter that continues a dynamic import gets the import's type. Any other parameter
      // gets its expected contextual type.
      final ES6ImportCall importCall = ES6PsiUtil.getImportCallIfContinuationParameter((JSParameterListElement)owner);
      if (importCall != null) {
        addTypeFromImportCall(importCall);
      }
      else {
        addType(JSContextTypeEvaluator.getParameterType((JSParameterListElement)owner, myContext, JSExpectedTypeKind.EXPECTED), owner);
      }
    }
  }

  protected JSType substituteThisType(JSType type, JSFieldVariable jsVariable) {
    return type;
  }

  protected boolean addTypeFromAmdModuleReference(@NotNull JSParameter parameter) {
    boolean result = false;
    final JSLiteralExpression amdModuleReference = JSSymbolUtil.getParameterInitializationIfRequireArgument(parameter);

    if (amdModuleReference != null) {
      PsiReference[] references = amdModuleReference.getReferences();
      final Collection<PsiElement> modules = JSFileReferencesUtil.getMostPriorityModules(parameter, references);

      for (PsiElement resolve : modules) {
        // The |= lets every module contribute; the result is true if any module did.
        result |= addTypeFromAmdModule(amdModuleReference, resolve);
      }
    }
    return result;
  }

  private boolean addTypeFromAmdModule(@NotNull JSLiteralExpression amdModuleReference, @NotNull PsiElement resolve) {
    boolean result = false;
    JSFunctionExpression moduleInitializer = null;

    if (resolve instanceof JSFile) {
      final JSFunctionExpression amdModule = JSAmdModulesIndex.findDefaultAmdModule((JSFile)resolve);

      if (amdModule != null) {
        moduleInitializer = amdModule;
      }
      else {
        addTypeFromModuleFile((JSFile)resolve);
      }
      // A resolved file counts as handled whether or not it contains a default AMD module.
      result = true;
    }
    else if (resolve instanceof JSFunctionExpression) {
      moduleInitializer = (JSFunctionExpression)resolve;
      JSType type = JSNamedTypeFactory.createType(JSAmdPsiUtil.unifyModuleName(amdModuleReference),
                                                  JSTypeSourceFactory.createTypeSource(resolve, true),
                                                  JSContext.STATIC);

      addType(type, EXPLICIT_TYPE_MARKER_ELEMENT);
      result = true;
    }

    if (moduleInitializer != null) {
      final JSFunctionExpression finalModuleInitializer = moduleInitializer;
      // The initializer is evaluated with an empty call element pushed for the duration of the
      // call. After that an exports namespace is added for it.
      myContext.processWithJSElementToApply(JSApplyCallElement.EMPTY, () -> {
        addTypeFromResolveResult(finalModuleInitializer);
      });

      JSNamespace exportsNamespace = JSNamedTypeFactory.createNamespace(
        JSQualifiedNameImpl.create("exports", null),
        JSContext.STATIC, moduleInitializer, true, false, true);

      addType(exportsNamespace, moduleInitializer);
    }
    return result;
  }

  protected boolean useVariableType(JSType type) {
    return type != null;
  }

  /**
   * Original files are compared, so a copy of a file counts as the file itself. When there is
   * neither a processed expression nor a target file, the result is false.
   */
  public boolean isFromCurrentFile(@NotNull final PsiElement element) {
    PsiElement context = myContext.getProcessedExpression();
    if (context == null) context = myContext.targetFile;
    return context != null &&
           context.getContainingFile().getOriginalFile().isEquivalentTo(element.getContainingFile().getOriginalFile());
  }

  private void evaluateCachedTypes(@NotNull JSExpression expression) {
    // With AST access forbidden and a stub present, only functions, calls, class expressions and
    // object literals are evaluated. Any other expression adds no type.
    if (!myContext.isAstAccessAllowed() &&
        expression instanceof StubBasedPsiElementBase &&
        (((StubBasedPsiElementBase<?>)expression).getStub() != null)) {
      doEvaluateTypesStubSafely(expression);
    }
    else {
      // The context's evaluation result is used only with no pending apply elements and AST access
      // allowed. Otherwise the expression is processed item by item.
      if (myContext.isJSElementsToApplyEmpty() && myContext.isAstAccessAllowed()) {
        JSTypeEvaluationResult result = getTypeEvaluationResultInContext(expression);
        if (result != null) {
          for (final JSTypeEvaluationResult.JSTypeEvaluationResultElement element : result.getResults()) {
            addTypeEvaluationResultElement(element);
          }
        }
      }
      else processItem(expression, JSEvaluateContext.JSEvaluationPlace.DEFAULT, el -> doEvaluateTypes(el, JSEvaluateContext.JSEvaluationPlace.DEFAULT));
    }
  }

  private void doEvaluateTypesStubSafely(JSExpression expression) {
    if (expression instanceof JSFunction) {
      processFunction((JSFunction) expression);
    }
    else if (expression instanceof JSCallExpression) {
      evaluateCallExpressionTypes((JSCallExpression)expression, JSEvaluateContext.JSEvaluationPlace.DEFAULT);
    } else if (expression instanceof JSClassExpression) {
      addTypeFromClassExpression((JSClassExpression<?>)expression);
    } else if (expression instanceof JSObjectLiteralExpression) {
      addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)expression, false);
    }
  }

  public void addTypeFromClassExpression(JSClassExpression<?> classExpression) {}

  protected boolean processInstanceContextForClass(@NotNull JSClass jsClass) {
    // Precondition: the top apply element must be an instance context element.
    final JSApplyContextElement peek = myContext.peekJSElementToApply();
    assert peek instanceof JSApplyInstanceContextElement;

    addTypeFromClassCandidate(jsClass);
    return true;
  }
}
