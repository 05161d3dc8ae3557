package com.intellij.lang.javascript.psi.resolve;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.psi.JSDestructuringContainer;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyPropertyElement;
import com.intellij.lang.javascript.psi.stubs.TypeScriptMergedTypeImplicitElement;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSThisType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyCallType;
import com.intellij.lang.javascript.psi.types.evaluable.JSApplyNewType;
import com.intellij.lang.javascript.psi.types.evaluable.JSEvaluableOnlyType;
import com.intellij.lang.javascript.psi.types.evaluable.JSQualifiedReferenceType;
import com.intellij.lang.javascript.psi.types.evaluable.JSReferenceType;
import com.intellij.lang.javascript.psi.types.evaluable.JSRequireCallExpressionType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import java.util.Collection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeEvaluator
{
    /**
     * Passed as a source to mark an explicitly given type; it is never used as the element for
     * type-guard lookup.
     */
    protected static final PsiElement EXPLICIT_TYPE_MARKER_ELEMENT = PsiUtilCore.NULL_PSI_ELEMENT;
    private static final ThreadLocal<JSRecursionGuard> recursionGuardHolder = new ThreadLocal<>();
    public static final int MAX_RESOLVE_RESULT_COUNT_TO_EVALUATE = 20;
    /**
     * Read from the system property "idea.javascript.max.modules.to.process", defaulting to 10.
     */
    private static final int MAX_MODULES_TO_EVALUATE = JSUtils.getSystemPropertySafely("idea.javascript.max.modules.to.process",10);
    private static final Key<ParameterizedCachedValue<JSTypeEvaluationResult, PsiElement>> CACHE_KEY_EXPRESSION_TYPE = Key.create("js.evaluator.expression.type");
    private static final ParameterizedCachedValueProvider<JSTypeEvaluationResult, PsiElement> CACHE_PROVIDER_EXPRESSION_TYPE = element -> _lambda$static$0(element);
    private static final String JQUERY_NS = "jQuery";


    protected final JSEvaluateContext myContext;
    protected final JSTypeProcessor myTypeProcessor;

    protected JSTypeEvaluator(final JSEvaluateContext context,
                              final JSTypeProcessor processor)
    {
        myContext = context;
        myTypeProcessor = processor;
    }


    @Nullable
    public static JSType forceEvaluateType(@NotNull PsiElement target, @NotNull JSExpression expr,
                                               @NotNull PsiFile targetFile)
    {
        // The result is null when the processor collected nothing.
        JSTypeEvaluationProcessor typeProcessor = new JSTypeFromResolveResultProcessor(new JSSimpleTypeProcessor(target));
        evaluateTypes(expr, targetFile, typeProcessor, JSEvaluateContext.JSEvaluationPlace.FORCE_EVALUATE_TYPE);
        final JSTypeEvaluationResult result = typeProcessor.getResult();
        return result != null ? result.getType() : null;
    }

    public static void evaluateTypes(@NotNull final JSExpression expr, @NotNull JSTypeProcessor typeProcessor)
    {
        evaluateTypes(expr, expr.getContainingFile(), typeProcessor, JSEvaluateContext.JSEvaluationPlace.DEFAULT);
    }

    public static void evaluateTypes(
        @NotNull final JSExpression expr, @NotNull PsiFile targetFile,
        @NotNull JSTypeProcessor typeProcessor
    )
    {
        evaluateTypes(expr, targetFile, typeProcessor, JSEvaluateContext.JSEvaluationPlace.DEFAULT);
    }

    public static void evaluateTypes(
        @NotNull final JSExpression expr, @NotNull PsiFile targetFile,
        @NotNull JSTypeProcessor typeProcessor, @NotNull JSEvaluateContext.JSEvaluationPlace place
    )
    {
        evaluateExpressionOrElementTypes(targetFile, typeProcessor, expr, place);
    }

    public static void evaluateExpressionOrElementTypes(@NotNull PsiFile targetFile,
                                                        @NotNull JSTypeProcessor typeProcessor,
                                                        @NotNull PsiElement element,
                                                        @NotNull JSEvaluateContext.JSEvaluationPlace place)
    {
        // Only resolve processors run under the evaluation guard; other processors evaluate
        // directly.
        if (typeProcessor instanceof ResolveProcessor) {
            processWithEvaluationGuard(element, place, el -> doEvaluateExpressionOrElementTypes(targetFile, typeProcessor, el, place));
        } else {
            doEvaluateExpressionOrElementTypes(targetFile, typeProcessor, element, place);
        }
    }

    private static void doEvaluateExpressionOrElementTypes(@NotNull PsiFile targetFile,
                                                           @NotNull JSTypeProcessor typeProcessor,
                                                           @NotNull PsiElement element,
                                                           @NotNull JSEvaluateContext.JSEvaluationPlace place) {
        final JSTypeEvaluator typeEvaluator = JSDialectSpecificHandlersFactory.forElement(targetFile).newTypeEvaluator(
                new JSEvaluateContext(targetFile), typeProcessor
        );

        if (element instanceof JSExpression) {
            // Resolve processors evaluate without the cache; all other expression evaluations go
            // through the cached types.
            if (typeEvaluator.myTypeProcessor instanceof ResolveProcessor) {
                typeEvaluator.doEvaluateTypes((JSExpression)element, place);
            } else {
                typeEvaluator.evaluateCachedTypes((JSExpression)element);
            }
        } else if (element instanceof JSDestructuringContainer) {
            typeEvaluator.evaluateDestructuringContainer((JSDestructuringContainer)element);
        } else {
            typeEvaluator.addTypeFromResolveResult(element);
        }
    }

    @Nullable
    public static JSTypeEvaluationResult getExpressionType(@NotNull JSExpression expression) {
        return getElementType(expression);
    }

    @Nullable
    public static JSTypeEvaluationResult getElementType(@NotNull PsiElement element) {
        return getElementType(element, JSEvaluateContext.JSEvaluationPlace.DEFAULT);
    }

    @Nullable
    public static JSTypeEvaluationResult getElementType(@NotNull PsiElement element, @NotNull JSEvaluateContext.JSEvaluationPlace place) {
        // Returns null before touching the cache when the guard would refuse this element and
        // place.
        if (!canProcessWithEvaluationGuard(element, place)) {
            return null;
        }
        final Ref<JSTypeEvaluationResult> result = Ref.create();
        // The result is cached per element under a single key, with the element itself as the
        // provider's parameter.
        processWithEvaluationGuard(element, place, el -> result.set(
                CachedValuesManager.getManager(element.getProject()).getParameterizedCachedValue(
                        element, CACHE_KEY_EXPRESSION_TYPE, CACHE_PROVIDER_EXPRESSION_TYPE, false, element
                )
        ));
        return result.get();
    }

    private void addTypeEvaluationResultElement(@NotNull final JSTypeEvaluationResult.JSTypeEvaluationResultElement element)
    {
        final JSType originalType = element.getType();
        final JSNamespace namespace = element.getNamespace();
        final PsiElement source = element.getSource();
        // The element's own evaluation context is combined with the current one only while the
        // lambda runs.
        myContext.withCombinedContext(element.getEvaluationContext(), () -> {
            final JSType type = getGuardedTypeByEvaluateContext(originalType, myContext, source);
            final JSType unwrapped = TypeScriptTypeRelations.removeInferredDecorators(type);
            // If the guarded type is null, or a namespace exists and the type is only "any" once
            // inferred decorators are removed, the namespace or resolved element gives better
            // information than the type.
            if (type == null || (namespace != null && unwrapped instanceof JSAnyType)) {
                if (namespace != null) {
                    applyContextAndProcessNamespace(namespace, myContext, source, myTypeProcessor);
                } else {
                    // With neither a type nor a namespace, the resolved source is the only thing
                    // left to process, so it must be present.
                    assert source != null;
                    applyContextAndProcessResolvedElement(source);
                }
            } else {
                applyContextAndProcess(type, myContext, source, myTypeProcessor);
            }
        });
    }

    public void addType(@Nullable JSType type, @Nullable PsiElement source) {
        addType(type, source, false);
    }

    public void addType(@Nullable JSType type, @Nullable PsiElement source, boolean skipGuard) {
        // With skipGuard the type is taken exactly as given, without type-guard narrowing.
        type = skipGuard ? type : getGuardedTypeByEvaluateContext(type, myContext, source);
        if (type == null) {
            return;
        }
        final boolean wasGuessed = myContext.isTypeGuessed();
        if (!type.isSourceStrict()) {
            myContext.setTypeIsGuessed(true);
        }
        doAddType(type, source);
        // The guessed flag is restored even when the type was strict, so a non-strict type marks
        // only its own nested processing as guessed and never leaks into types added later.
        myContext.setTypeIsGuessed(wasGuessed);
    }

    @Nullable
    public static JSType getGuardedTypeByEvaluateContext(
            @Nullable JSType type, @NotNull JSEvaluateContext context, @Nullable PsiElement source) {
        PsiElement resolvedElement = context.getSource();
        // The context's own source takes priority; the given source is used only when it is valid
        // and is not the explicit-type marker.
        if (resolvedElement == null && source != null
                && source != EXPLICIT_TYPE_MARKER_ELEMENT && source.isValid()) {
            resolvedElement = source;
        }
        if (resolvedElement != null) {
            final JSReferenceExpression expression = context.getProcessedExpression();
            // Type guards narrow only the processed reference itself: when elements are still
            // pending to apply (a call, `new` or property access), the type belongs to a different
            // expression and is left as is.
            if (expression != null && (DialectDetector.isTypeScript(expression) || context.isAstAccessAllowed()) &&
                context.isJSElementsToApplyEmpty()) {

                PsiElement namedCandidate = resolvedElement;
                if (resolvedElement instanceof TypeScriptMergedTypeImplicitElement) {
                    final TypeScriptMergedTypeImplicitElement mergedType = (TypeScriptMergedTypeImplicitElement)resolvedElement;
                    // Guards for a merged TypeScript type are looked up on its explicit
                    // declaration, falling back to the merged element when there is none.
                    namedCandidate = ObjectUtils.coalesce(mergedType.getExplicitElement(), resolvedElement);
                }
                final JSType guardType = getTypeFromTypeGuard(
                        namedCandidate, expression, type, resolvedElement
                );
                // A null guard result means no narrowing applies, so the original type is kept.
                return guardType == null ? type : guardType;
            }
        }

        return type;
    }

    private void doAddType(@NotNull final JSType type, @Nullable final PsiElement source) {
        final JSType unwrappedType = JSTypeUtils.unwrapDecorations(type);
        if (addEvaluableOnlyType(unwrappedType, source)) {
            return;
        }
        // A `this` type stands for the qualifier of the processed reference: with no qualifier it
        // becomes a static namespace, otherwise the qualifier's types are evaluated. Both paths
        // return without processing the `this` type itself.
        if (unwrappedType instanceof JSThisType) {
            final JSReferenceExpression processedExpression = myContext.getProcessedExpression();
            if (processedExpression != null) {
                final JSExpression qualifier = processedExpression.getQualifier_2();
                if (qualifier == null) {
                    addType(JSNamedTypeFactory.createNamespace(null, unwrappedType.getSource(), JSTypeContext.STATIC, false, false), source);
                } else {
                    evaluateCachedTypes(qualifier);
                }
                return;
            }
        }
        // Only modules that resolve to JS files are evaluated, each under the recursion guard; the
        // type itself is still processed afterwards.
        final Collection<PsiElement> referencedJSDocModules = CommonJSUtil.resolveJSDocCommentModules(unwrappedType, null);
        for (final PsiElement module : referencedJSDocModules) {
            if (module instanceof JSFile) {
                processWithEvaluationGuard(
                        module, JSEvaluateContext.JSEvaluationPlace.EXTERNAL_MODULE_FROM_TYPE, this::addTypeFromExternalModuleReferenceResolveResult
                );
            }
        }
        applyContextAndProcess(type, myContext, source, myTypeProcessor);
    }

    private boolean addEvaluableOnlyType(@NotNull final JSType type, @Nullable final PsiElement source) {
        if (type instanceof JSRequireCallExpressionType) {
            final String referencedModule = ((JSRequireCallExpressionType)type).getReferencedModule();
            final PsiFile scope = ((JSRequireCallExpressionType)type).getScope();
            if (scope != null) {
                final Collection<PsiElement> elements = JSFileReferencesUtil.resolveModuleReference(scope, referencedModule);
                // True is returned only when the module resolves; a null scope or an unresolved
                // module returns false, so the require type itself is then processed as is.
                if (!elements.isEmpty()) {
                    for (final PsiElement element : elements) {
                        processWithEvaluationGuard(
                                element, JSEvaluateContext.JSEvaluationPlace.EXTERNAL_MODULE_FROM_TYPE, this::addTypeFromExternalModuleReferenceResolveResult
                        );
                    }
                    return true;
                }
            }
        } else if (type instanceof JSApplyCallType) {
            JSType baseType = ((JSApplyCallType)type).getBaseType();
            // The base type is evaluated with a pending call, so its call result is produced
            // rather than the callee type.
            this.myContext.processWithJSElementToApply(JSApplyCallElement.EMPTY, () -> addType(baseType, source));
            return true;
        } else if (type instanceof JSApplyNewType) {
            JSType baseType = ((JSApplyNewType)type).getBaseType();
            // The base type is evaluated with a pending instance context, so the constructed
            // instance is produced rather than the constructor.
            this.myContext.processWithJSElementToApply(JSApplyInstanceContextElement.INSTANCE, () -> addType(baseType, source));
            return true;
        } else if (type instanceof JSReferenceType) {
            final PsiElement sourceElement = type.getSource().getSourceElement();
            if (sourceElement != null) {
                final String referencedName = ((JSReferenceType)type).getReferencedName();
                final PsiElement localResolve = JSStubBasedPsiTreeUtil.resolveLocally(referencedName, sourceElement);
                boolean addedFromResolveResult = false;
                if (localResolve instanceof JSNamedElement || localResolve instanceof ES6ImportExportSpecifier) {
                    addedFromResolveResult = !processItem(
                            sourceElement, JSEvaluateContext.JSEvaluationPlace.TYPEOF_TYPE, it -> {
                                if (localResolve instanceof JSNamedElement) {
                                    addTypeFromResolveResult(localResolve);
                                } else {
                                    // A null specifier resolution is treated as empty, and results
                                    // with a null element are skipped.
                                    ResolveResult[] specifierResults = ObjectUtils.notNull(
                                            ResolveResultSink.resolveImportExportSpecifiers(localResolve), ResolveResult.EMPTY_ARRAY
                                    );
                                    for (ResolveResult specifierResult : specifierResults) {
                                        PsiElement element = specifierResult.getElement();
                                        if (element != null) {
                                            addTypeFromResolveResult(element);
                                        }
                                    }
                                }
                            }
                    );
                }
                // When no resolve result was used, the name is still reported as a namespace: the
                // one the local declaration provides, or else a static namespace built from the
                // bare referenced name.
                if (!addedFromResolveResult) {
                    JSNamespace namespace = null;
                    if (localResolve instanceof JSElementBase) {
                        namespace = JSNamedTypeFactory.buildProvidedNamespace((JSElementBase)localResolve, false);
                    }
                    if (namespace == null) {
                        namespace = JSNamedTypeFactory.createNamespace(
                                JSQualifiedNameImpl.create(referencedName, null), JSContext.STATIC, sourceElement, false, true, false
                        );
                    }
                    addNamespace(namespace, sourceElement);
                }
                // Any reference type with a source element is consumed here; one without a source
                // element returns false.
                return true;
            }
        } else if (type instanceof JSQualifiedReferenceType) {
            JSQualifiedReferenceType qualifiedReferenceType = (JSQualifiedReferenceType)type;
            // Evaluates the qualifier type with the property name pending, e.g. for `a.b` the type
            // of `a` is evaluated and `b` is looked up on it.
            this.myContext.processWithJSElementToApply(
                    new JSApplyPropertyElement(qualifiedReferenceType.getReferenceName()),
                    () -> addType(qualifiedReferenceType.getQualifierType(), source)
            );
            return true;
        } else if (type instanceof JSUnionType) {
            // A union is split only when some member, after unwrapping decorations, needs
            // evaluation; a union of ordinary types is returned false and processed as a whole.
            if (((JSUnionType)type).getTypes().stream()
                    .map(JSTypeUtils::unwrapDecorations)
                    .anyMatch(JSEvaluableOnlyType.class::isInstance)) {
                for (final JSType typeOption : ((JSUnionType)type).getTypes()) {
                    // Members go straight to doAddType, so the guard and guessed-flag handling of
                    // addType are not repeated for each member.
                    doAddType(typeOption, source);
                }
                return true;
            }
        }
        return false;
    }
}
