package com.intellij.lang.javascript.psi.resolve;
import com.intellij.json.psi.JsonFile;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.frameworks.amd.JSAmdPsiUtil;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyStaticContextElement;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeEvaluator {

  private static final int MAX_MODULES_TO_EVALUATE = JSUtils.getSystemPropertySafely("idea.javascript.max.modules.to.process", 10);

  //options
  protected final JSEvaluateContext myContext;
  //resulting
  protected final JSTypeProcessor myTypeProcessor;

  protected boolean processRequireMethodCall(@NotNull final JSCallExpression callExpression,
                                             @Nullable final JSReferenceExpression invoked,
                                             final boolean isTypeScript) {
    Collection<PsiElement> modules = CommonJSUtil.findReferencedModulesIfRequireCall(callExpression);
    // The limit defaults to 10 and can be raised with the system property
    // idea.javascript.max.modules.to.process. With 11 resolved modules the call is logged, marked
    // unknown and yields no type.
    if (modules.size() > MAX_MODULES_TO_EVALUATE) {
      Logger.getInstance(JSTypeEvaluator.class).warn("Too many resolved modules (" + modules.size() + ") for " + callExpression.getText());
      myTypeProcessor.setUnknownElement(callExpression);
      return false;
    }
    else if (!modules.isEmpty()) {
      if (JSAmdPsiUtil.isWithinAmdModule(callExpression)) {
        final JSLiteralExpression amdModuleReference = (JSLiteralExpression)callExpression.getArguments()[0];
        boolean result = false;
        for (PsiElement module: modules) {
          // The |= keeps the loop going, so every module is processed even after one has already
          // added a type.
          result |= addTypeFromAmdModule(amdModuleReference, module);
        }
        return result;
      } else {
        // The processed expression is swapped to the invoked reference while modules are read,
        // because addTypeFromModuleFile takes it from the context. The finally block puts the
        // previous one back even if processing throws.
        final JSReferenceExpression previousProcessedExpression = myContext.getProcessedExpression();
        try {
          final boolean oldIsTypeGuessed = myContext.isTypeGuessed();

          // For TypeScript, types coming from a require are marked as guessed, and the earlier
          // flag is restored afterwards.
          if (isTypeScript) {
            myContext.setTypeIsGuessed(true);
          }

          myContext.setProcessedExpression(invoked);
          for (PsiElement module: modules){
            addModuleFromRequire(module, callExpression);
          }


          if (isTypeScript) {
            myContext.setTypeIsGuessed(oldIsTypeGuessed);
          }
        } finally {
          myContext.setProcessedExpression(previousProcessedExpression);
        }
        return true;
      }
    }

    return false;
  }

  /**
   * For a reduce call on an array literal, the first element stands in for the result, e.g. [a,
   * b].reduce(f) gives a. With an empty literal or any other qualifier, the method expression
   * itself is used.
   */
  private static JSExpression processReduceMethodCall(final JSExpression methodExpression, final JSReferenceExpression invoked) {
    final JSExpression qualifier = invoked.getQualifier();
    if (qualifier instanceof JSArrayLiteralExpression) {
      final Optional<JSExpression> first = ((JSArrayLiteralExpression)qualifier).getExpressionStream().findFirst();
      if (first.isPresent()) return first.get();
    }
    return methodExpression;
  }

  private JSExpression processApplyOrCallMethodCall(@NotNull final JSExpression methodExpression, @NotNull final JSReferenceExpression invoked) {
    final JSExpression qualifier = invoked.getQualifier();
    if (qualifier != null) {
      final Ref<Boolean> referencesLib = Ref.create(false);
      // multiResolve does not depend on the callback argument. The check therefore only decides
      // whether the qualifier is used at all: it is, when the method resolves into the ECMAScript
      // library files.
      this.processItem(qualifier, JSEvaluateContext.JSEvaluationPlace.CALL_FUNCTION, jsExpression -> {
        ResolveResult[] results = invoked.multiResolve(false);
        for (ResolveResult result: results) {
          PsiElement element = result.getElement();
          if (element != null) {
            final String fileName = element.getContainingFile().getName();
            if (
              "ECMAScript.js2".equals(fileName) ||
              JSCorePredefinedLibrariesProvider.isECMAScriptLibraryFileName(fileName)
            ) {
              referencesLib.set(true);
              // This return leaves the current callback invocation only, not the enclosing method.
              return;
            }
          }
        }
      });

      if (referencesLib.get()) {
        return qualifier;
      }
    }
    return methodExpression;
  }


  /**
   * Returns true once a create-style call has been handled by the first-argument rule, even if no
   * type name could be read from that argument.
   */
  private boolean processCreateMethodCall(final @NotNull JSCallExpression callExpression, final @NotNull JSReferenceExpression invoked) {
    final Ref<Boolean> processed = Ref.create(false);

    this.processItem(invoked, JSEvaluateContext.JSEvaluationPlace.REFERENCE_EXPRESSION, (ref) -> {
      boolean hasExplicitReturnType = false;
      final PsiElement resolve = ref.resolve();

      if (resolve != null) {
        final JSFunctionItem functionItem = JSPsiImplUtils.calculatePossibleFunction(resolve, ref, true);
        if (functionItem != null) {
          final JSType type = functionItem.getReturnType();
          if (JSTypeUtils.isStrictType(type)) {
            hasExplicitReturnType = true;
          }
        }
      }

      final JSExpression[] arguments = callExpression.getArguments();
      final JSExpression firstArgument = (arguments.length > 0) ? arguments[0] : null;

      // A strict declared return type on the resolved function wins. Only otherwise does a quoted
      // string or a reference as first argument name the created type.
      if (
        !hasExplicitReturnType && (
          firstArgument instanceof JSLiteralExpression && ((JSLiteralExpression)firstArgument).isQuotedLiteral()
          || firstArgument instanceof JSReferenceExpression
        )
      ) {
        // A reference gives its accurate qualified name. A quoted literal gives its string value.
        final String typeString = (firstArgument instanceof JSReferenceExpression)
                                  ? JSQualifiedNameImpl.toString(
                                    JSSymbolUtil.getAccurateReferenceName((JSReferenceExpression)firstArgument))
                                  : ((JSLiteralExpression)firstArgument).getStringValue();

        if (typeString != null) {

          JSType type = JSNamedTypeFactory.createType(typeString, JSTypeSourceFactory.createTypeSource(firstArgument, false), JSTypeContext.UNKNOWN);
          addType(type, firstArgument);
        }

        processed.set(true);
      }
    });

    return Boolean.TRUE.equals(processed.get());
  }

  protected void addModuleFromRequire(PsiElement element, JSCallExpression callExpression) {
    processWithEvaluationGuard(element, JSEvaluateContext.JSEvaluationPlace.EXTERNAL_MODULE,
                               module -> {
                                 addTypeFromExternalModuleReferenceResolveResult(
                                   module);
                               });

  }

  protected void addTypeFromExternalModuleReferenceResolveResult(final @Nullable PsiElement resolve) {
    if (resolve == null) return;
    // Dispatch depends on what the module resolved to. JS files go through export handling. JSON
    // files have the context applied. Stylesheets are passed straight to the processor. Anything
    // else is treated as an ordinary resolved element.
    if (resolve instanceof JSFile) {
      addTypeFromModuleFile((JSFile)resolve);
    }
    else if (resolve instanceof JsonFile) {
      applyContextAndProcessResolvedElement(resolve);
    } else if (resolve instanceof StylesheetFile) {
      myTypeProcessor.processResolvedElement(resolve, myContext);
    }
    else {
      addTypeFromResolveResult(resolve);
    }
  }

  private void addTypeFromModuleFile(@NotNull JSFile jsFile) {
    final JSReferenceExpression expr = myContext.getProcessedExpression();
    final PsiFile psiFile = expr != null ? expr.getContainingFile() : null;
    // True only when the requiring file is a JS file without ES6 syntax. It is passed on as the
    // legacy default-export flag.
    boolean isEs6Module = psiFile instanceof JSFile && !((JSFile)psiFile).hasES6Syntax();

    addTypeFromModuleFile(jsFile, expr, isEs6Module);
  }

  protected void addTypeFromModuleFile(@NotNull JSFile jsFile, @Nullable PsiElement source,
                                         boolean processDefaultExportForLegacyCompatibility) {
    applyContextAndProcessResolvedElement(jsFile);
    PsiElement exportedElement = JSResolveUtil.getExportedElement(jsFile);

    // The default export is used only as a fallback. All four conditions must hold: the file has
    // no exported element, the source is JavaScript, the target file has ES6 syntax, and the
    // legacy flag is set.
    if (
      exportedElement == null &&
      source != null && DialectDetector.isJavaScript(source) &&
      jsFile.hasES6Syntax() && processDefaultExportForLegacyCompatibility
    ) {
      final JSElement defaultExport = ES6PsiUtil.findDefaultExport(jsFile);

      // An export default assignment is resolved within its own file. If that fails, nothing is
      // exported from this branch.
      if (defaultExport instanceof ES6ExportDefaultAssignment) {
        final PsiElement resolvedExportAssignment = resolveExportAssignmentLocally((JSExportAssignment)defaultExport);
        if (resolvedExportAssignment != null) {
          exportedElement = resolvedExportAssignment;
        }
      }
      else if (defaultExport != null) {
        exportedElement = defaultExport;
      }
    }

    if (exportedElement != null) {
      processWithEvaluationGuard(exportedElement, JSEvaluateContext.JSEvaluationPlace.EXPORTED_ELEMENT, this::addTypeFromResolveResult);
    }
  }

  @Nullable
  private static PsiElement resolveExportAssignmentLocally(JSExportAssignment defaultExport) {
    // A named initializer is looked up locally. Without one, the inline element is used. Null
    // means neither gave a result.
    String reference = defaultExport.getInitializerReference();
    if (reference != null) {
      PsiElement localResolve = JSStubBasedPsiTreeUtil.resolveLocally(reference, defaultExport);
      if (localResolve != null) return localResolve;
    }
    else {
      JSElement element = defaultExport.getStubSafeElement();
      if (element != null) {
        return element;
      }
    }
    return null;
  }

  /**
   * Both module.exports and exports are added as static namespaces of the source's file, so either
   * form of an explicit export reference gets the same members.
   */
  private static void addDefaultExportNamespaces(@NotNull PsiElement source, @NotNull JSEvaluateContext context, @NotNull JSTypeProcessor processor) {
    PsiFile file = source.getContainingFile();
    JSNamespace moduleExports = JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.fromComponents("module", "exports"),
                                                                   JSContext.STATIC, file, true, true, true);
    applyContextAndProcessNamespace(moduleExports, context, source, processor);
    JSNamespace exports = JSNamedTypeFactory
      .createNamespace(JSQualifiedNameImpl.create("exports", null), JSContext.STATIC, file, true, true,
                       true);
    applyContextAndProcessNamespace(exports, context, source, processor);
  }

  @NotNull
  protected JSEvaluateContext getEvaluationContext() {
    return myContext;
  }

  protected boolean processFunction(@NotNull final JSFunction function) {

    // Without AST access, only stub-level information is used. A call yields the return type from
    // the hierarchy, and an instance context yields the constructor type. In both cases the type
    // is added with the top apply element removed. This branch always reports success.
    if (!getEvaluationContext().isAstAccessAllowed()) {
      final JSApplyContextElement peek = getEvaluationContext().peekJSElementToApply();

      if (peek instanceof JSApplyCallElement) {
        final JSType type = JSFunctionImpl.evaluateReturnTypeFromHierarchy(function);

        if (type != null) {
          getEvaluationContext().processWithoutTopJSElementToApply(() -> addType(type, function, true));
        }
      } else if (peek instanceof JSApplyInstanceContextElement) {
        final JSType type = getTypeFromConstructorName(function);

        if (type != null) {
          getEvaluationContext().processWithoutTopJSElementToApply(() -> addType(type, function, true));
        }
      } else {
        addTypeFromLocalName(function); // complete reference with function name if possible
      }

      return true;
    }

    final JSApplyContextElement elementToApply = myContext.peekJSElementToApply();
    final boolean inCall = elementToApply instanceof JSApplyCallElement || elementToApply instanceof JSApplyInstanceContextElement;
    boolean hasSomeType;

    // Getters contribute their return type and setters their parameter type. Each counts as typed
    // only if that type was found.
    if (function.isGetProperty()) {
      final JSType returnType = JSFunctionImpl.getReturnTypeInContext(function, myContext.getProcessedExpression(), getContextualExpectedTypeKind());

      if (returnType != null) {
        addType(returnType, null);
      }

      hasSomeType = (returnType != null);
    }
    else if (function.isSetProperty()) {
      final JSType parameterType = JSResolveUtil.getTypeFromSetAccessor(function);

      if (parameterType != null) {
        addType(parameterType, null);
      }

      hasSomeType = (parameterType != null);
    }
    else if (!inCall) {
      final JSTypeSource source = JSTypeSourceFactory.createTypeSource(function, false);

      if (source.getLanguage() == JSTypeSource.SourceLanguage.TS) {
        addType(TypeScriptTypeParser.buildFunctionType(function), function);
      }
      else {
        final JSExpression returned;

        // Tree loading is forced here to read a single returned expression. The function type is
        // then built from the parameter decorators and that expression's type.
        if (isFromCurrentFile(function) &&
            (returned = JSStubBasedPsiTreeUtil.forceAllowTreeLoading(function.getContainingFile(),
                                                                     () -> JSPsiImplUtils.getReturnedExpressionIfSingle(function))) != null) {
          final List<JSParameterTypeDecorator> parameterTypes = new SmartList<>();

          for (JSParameterListElement parameter: function.getParameters()) {
            parameterTypes.add(parameter.getTypeDecorator());
          }

          final JSTypeSource explicitlyDeclaredSource = JSTypeSourceFactory.createTypeSource(function, true);
          final JSFunctionTypeImpl type = new JSFunctionTypeImpl(explicitlyDeclaredSource,
                                                                 parameterTypes,
                                                                 getExpressionTypeInContext(returned)
          );
          addType(type, function);
        }
        else {
          JSType functionType;

          if (source.getLanguage() == JSTypeSource.SourceLanguage.JS) {
            final String name = function.getQualifiedName();

            // A named JS function becomes a static named type. Without a qualified name, a generic
            // function type is used.
            functionType = name != null
                           ? JSNamedTypeFactory.createType(name, source, JSContext.STATIC)
                           : JSNamedTypeFactory.createFunctionType(
                             source,
                             JSTypeContext.INSTANCE,
                             false
                           );
          }
          else {
            functionType = JSNamedTypeFactory.createFunctionType(source, JSTypeContext.INSTANCE, false);
          }

          addType(functionType, function);
        }
      }

      hasSomeType = true;
    }
    else {
      // The top apply element is consumed here, so the added type is not applied a second time.
      hasSomeType =
        myContext.processWithoutTopJSElementToApply((Processor<JSApplyContextElement>)pop -> {
          // a call gives the function's return type, a "new" gives its instance type
          final JSType type = pop instanceof JSApplyInstanceContextElement
                              ? getTypeFromConstructorName(function)
                              : JSFunctionImpl.evaluateReturnTypeFromHierarchy(function);
          if (type == null) {
            return false;
          }
          addType(type, function, true);
          return true;
        });
    }

    return hasSomeType;
  }

  @Nullable
  private static JSType getTypeFromConstructorName(@NotNull final JSFunction function) {
    JSClass parentClass;

    // A class constructor yields an instance type of its class. It returns null if the class has
    // no qualified name and does not fall through to the other cases.
    if (function.isConstructor() && (parentClass = JSUtils.getMemberContainingClass(function)) != null) {
      String qName = parentClass.getQualifiedName();

      if (qName != null) {
        return JSNamedTypeFactory.createType(
          qName,
          JSTypeSourceFactory.createTypeSource(parentClass, false),
          JSContext.INSTANCE
        );
      }
    }
    else {
      // An anonymous function expression directly under export default gets the explicitly
      // declared type "default".
      if (function instanceof JSFunctionExpression &&
          function.getName() == null &&
          function.getContext() instanceof ES6ExportDefaultAssignment) {
        return JSNamedTypeFactory.createExplicitlyDeclaredType("\"default\"", function);
      }

      final String name = getElementQName(function);

        if (name != null) {
          final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(function, true);

          return JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.fromQualifiedName(name),
                                                    typeSource, JSTypeContext.INSTANCE, true, false);
      }
    }

    return null;
  }

  private void processRefExpr(@NotNull final JSReferenceExpression expression) {
    final String referenceName = expression.getReferenceName();
    // Outside TypeScript, X.prototype is evaluated as X in an instance context, so it takes the
    // type of an X instance.
    if ("prototype".equals(referenceName) && !DialectDetector.isTypeScript(expression)) {
      final JSExpression exprQualifier = expression.getQualifier();

      if (exprQualifier instanceof JSReferenceExpression) {
        myContext.processWithJSElementToApply(JSApplyInstanceContextElement.INSTANCE, () -> processRefExpr((JSReferenceExpression)exprQualifier));
        return;
      }
    }

    // In JavaScript, x.constructor is evaluated as x in a static context.
    if ("constructor".equals(referenceName) && DialectDetector.isJavaScript(expression)) {
      JSExpression qualifier = expression.getQualifier();
      if (qualifier != null) {
        myContext.processWithJSElementToApply(JSApplyStaticContextElement.INSTANCE, () -> evaluateTypes(qualifier, JSEvaluateContext.JSEvaluationPlace.DEFAULT));
        return;
      }
    }

    if (JSSymbolUtil.isExplicitExportReference(expression) && DialectDetector.isJavaScript(expression)) {
      addDefaultExportNamespaces(expression, myContext, myTypeProcessor);
      return;
    }

    boolean hasSomeType = myContext.processExpression(expression, () -> {
      boolean typeAdded = false;
      final ResolveResult[] resolveResults = getResolveResultsFromQualifier(expression);

      if (resolveResults.length > 0 && !shouldSkipProcessing(resolveResults)) {
        // The guessed flag can only be turned on here. A non-strict resolve sets it, and it stays
        // set for the rest of the evaluation.
        myContext.setTypeIsGuessed(myContext.isTypeGuessed() || !JSResolveUtil.isResolveStrict(expression, resolveResults));

        for (ResolveResult r : resolveResults) {
          final PsiElement element = r.getElement();
          if (element == null) continue;

          // An import specifier whose declared name matches the reference also adds its local
          // namespace.
          addLocalNamespaceFromImport(referenceName, r);
          typeAdded |= addTypeFromResolveResult(element);
        }
      }

      return typeAdded;
    });

    // Types from call chaining are added for every dialect except ActionScript.
    if (!DialectDetector.isActionScript(expression)) {
      JSReferenceExpression localQualifier = JSUtils.findRefExprThatStartCallChaining(expression);
      hasSomeType |= addAdditionalTypes(localQualifier, expression);
    }

    if (!hasSomeType) {
      final JSType typeFromReferenceExpression = JSSymbolUtil.createTypeFromReferenceExpression(expression, JSTypeContext.STATIC);
      // The type built from the reference text is used only in an instance context. Otherwise an
      // untyped reference is marked unknown.
      if (typeFromReferenceExpression != null && myContext.peekJSElementToApply() instanceof JSApplyInstanceContextElement) {
        addType(typeFromReferenceExpression, expression);
      } else {
        myTypeProcessor.setUnknownElement(expression);
      }
    }
  }

  private void addLocalNamespaceFromImport(String referenceName, ResolveResult r) {
    if (r instanceof JSResolveResult) {
      ES6ImportExportDeclarationPart anImport = ((JSResolveResult)r).getES6Import();
      if (anImport instanceof ES6ImportExportSpecifier && Objects.equals(referenceName, anImport.getDeclaredName())) {
        JSNamespace nsFromImport = JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.create(referenceName, null),
                                                                      JSContext.STATIC,
                                                                      anImport,
                                                                      true, true, true);
        addNamespace(nsFromImport, anImport);
      }
    }
  }

  @NotNull
  protected ResolveResult[] getResolveResultsFromQualifier(@NotNull final JSReferenceExpression qualifier) {
    return qualifier.multiResolve(false);
  }

  private static boolean shouldSkipProcessing(@NotNull final ResolveResult[] resolveResults) {
    // Fewer than 20 results are always processed. With 20 or more, they are processed only when
    // they form a TypeScript declaration merge.
    if (resolveResults.length < 20) {
      return false;
    }

    return !JSResolveUtil.isTypeScriptDeclarationMerging(resolveResults);
  }

}
