/*
 * Infers the types of JavaScript, TypeScript and ActionScript expressions and resolved
 * declarations, and passes each inferred type, namespace or resolved element to a JSTypeProcessor.
 * The public static entry points build a dialect-specific evaluator through
 * JSDialectSpecificHandlersFactory. doEvaluateTypes dispatches on the expression kind, resolved
 * references go through addTypeFromResolveResult, and every result ends in applyContextAndProcess
 * or applyContextAndProcessNamespace. Pending operations such as calls, new, property access and
 * await are kept as a stack of apply-context elements on the shared JSEvaluateContext, applied to
 * each type before it reaches the processor, and left as they were found. A thread-local recursion
 * guard keyed by element and evaluation place cuts cycles, and results per element are cached
 * until the next PSI change.
 */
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
import com.intellij.lang.javascript.JSExtendedLanguagesTokenSetProvider;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSEmptyExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSPostfixExpression;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextUtil;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyIndexedAccessElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyStaticContextElement;
import com.intellij.lang.javascript.psi.resolve.context.JSUnwrapPromiseTypeElement;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import java.util.List;
import com.intellij.lang.ecmascript6.psi.ES6ImportCall;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.frameworks.gcl.JSGclModuleReference;
import com.intellij.lang.javascript.frameworks.gcl.JSGclReferenceContributor;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSSpreadExpression;
import com.intellij.lang.javascript.psi.impl.JSUseScopeProvider;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUintType;
import com.intellij.psi.PsiNamedElement;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import com.intellij.json.psi.JsonFile;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.frameworks.amd.JSAmdPsiUtil;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.impl.JSFunctionImpl;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.css.StylesheetFile;
import com.intellij.util.Processor;
import java.util.Objects;
import java.util.Optional;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ecmascript6.psi.JSClassExpression;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.amd.JSAmdModulesIndex;
import com.intellij.lang.javascript.index.FrameworkIndexingHandler;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSContextTypeEvaluator;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSFieldVariable;
import com.intellij.lang.javascript.psi.JSForInStatement;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElementWithBackingItem;
import com.intellij.lang.javascript.psi.types.JSCodeBasedType;
import com.intellij.lang.javascript.psi.types.JSDestructuringTypeImpl;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSRestTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardChecker;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiReference;
import one.util.streamex.StreamEx;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElement;
import com.intellij.json.psi.JsonValue;
import com.intellij.lang.javascript.ecmascript6.TypeScriptLiteralKeyUtil;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSLiteralExpressionImpl;
import com.intellij.lang.javascript.psi.types.JSForInStringType;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import java.math.BigInteger;
import java.util.Collections;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6ComputedName;
import com.intellij.lang.javascript.JSNumberParser;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.index.JSImplicitElementsIndex;
import com.intellij.lang.javascript.index.JSIndexContent;
import com.intellij.lang.javascript.psi.ecma6.JSComputedPropertyNameOwner;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyDestructuringPropertyElement;
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSIntersectionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSRecordMemberSourceFactory;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import java.util.Map;
import com.intellij.lang.ecmascript6.psi.ES6FunctionProperty;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveType;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.PsiModificationTracker;
import java.util.function.Consumer;
import org.jetbrains.annotations.Contract;

/**
 * Each instance is used for one evaluation: the entry points create it through the dialect factory
 * with a fresh JSEvaluateContext. Subclasses extend it through the protected hooks, which here
 * return false, null or their input unchanged.
 */
public class JSTypeEvaluator
{
    /**
     * Source marker for types taken from an explicit declaration. getGuardedTypeByEvaluateContext
     * never uses it as the element to narrow by, so such types are narrowed only through the
     * context's own source.
     */
    protected static final PsiElement EXPLICIT_TYPE_MARKER_ELEMENT = PsiUtilCore.NULL_PSI_ELEMENT;
    /**
     * Per-thread set of (element, place) pairs that are being evaluated. The outermost
     * processWithEvaluationGuard call creates it and clears it again when that call returns.
     */
    private static final ThreadLocal<JSRecursionGuard> recursionGuardHolder = new ThreadLocal<>();
    /**
     * When a reference has this many resolve results or more, it is not evaluated at all, unless
     * the results form one TypeScript declaration merge; see shouldSkipProcessing.
     */
    public static final int MAX_RESOLVE_RESULT_COUNT_TO_EVALUATE = 20;
    /**
     * Upper bound on the modules one require call may resolve to. Above it,
     * processRequireMethodCall logs a warning and reports the call as unknown. The default is 10
     * unless the system property overrides it.
     */
    private static final int MAX_MODULES_TO_EVALUATE = JSUtils.getSystemPropertySafely("idea.javascript.max.modules.to.process",10);
    /**
     * Key under which getElementType stores each element's cached evaluation result on the element
     * itself.
     */
    private static final Key<ParameterizedCachedValue<JSTypeEvaluationResult, PsiElement>> CACHE_KEY_EXPRESSION_TYPE = Key.create("js.evaluator.expression.type");
    /**
     * Computes the cached value for an element; the element is both the holder of the cache and
     * the provider's parameter.
     */
    private static final ParameterizedCachedValueProvider<JSTypeEvaluationResult, PsiElement> CACHE_PROVIDER_EXPRESSION_TYPE = element -> evaluateTypesForCaching(element);
    private static final String JQUERY_NS = "jQuery";


    /**
     * Shared evaluation state: the stack of pending apply-context elements, the processed
     * reference, the resolved source and the guessed flag. Methods that change the flag or the
     * stack restore them before they return.
     */
    protected final JSEvaluateContext myContext;
    /**
     * Receives every final type, namespace or resolved element. When it is a ResolveProcessor,
     * evaluation bypasses the per-expression cache.
     */
    protected final JSTypeProcessor myTypeProcessor;

    protected JSTypeEvaluator(final JSEvaluateContext context,
                              final JSTypeProcessor processor)
    {
        myContext = context;
        myTypeProcessor = processor;
    }


    /**
     * Evaluates the expression once, without the cache, and returns the combined type, or null
     * when nothing was found. The processor is given the target element and the
     * FORCE_EVALUATE_TYPE place.
     */
    @Nullable
    public static JSType forceEvaluateType(@NotNull PsiElement target, @NotNull JSExpression expr,
                                               @NotNull PsiFile targetFile)
    {
        JSTypeEvaluationProcessor typeProcessor = new JSTypeFromResolveResultProcessor(new JSSimpleTypeProcessor(target));
        evaluateTypes(expr, targetFile, typeProcessor, JSEvaluateContext.JSEvaluationPlace.FORCE_EVALUATE_TYPE);
        final JSTypeEvaluationResult result = typeProcessor.getResult();
        return result != null ? result.getType() : null;
    }

    /**
     * Uses the expression's own file as the target file, with the DEFAULT place.
     */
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

    /**
     * Runs for a ResolveProcessor are wrapped in the recursion guard for the given place, so a
     * nested request for the same element and place is skipped without any result. Other
     * processors call through directly.
     */
    public static void evaluateExpressionOrElementTypes(@NotNull PsiFile targetFile,
                                                        @NotNull JSTypeProcessor typeProcessor,
                                                        @NotNull PsiElement element,
                                                        @NotNull JSEvaluateContext.JSEvaluationPlace place)
    {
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
        // A new evaluator and a new context are made for each call, so no apply-context elements
        // or guessed flag leak between top-level evaluations.
        final JSTypeEvaluator typeEvaluator = JSDialectSpecificHandlersFactory.forElement(targetFile).newTypeEvaluator(
                new JSEvaluateContext(targetFile), typeProcessor
        );

        if (element instanceof JSExpression) {
            // Resolve processors evaluate directly. All other processors read the cached result
            // and replay it.
            if (typeEvaluator.myTypeProcessor instanceof ResolveProcessor) {
                typeEvaluator.doEvaluateTypes((JSExpression)element, place);
            } else {
                typeEvaluator.evaluateCachedTypes((JSExpression)element);
            }
        } else if (element instanceof JSDestructuringContainer) {
            // A destructuring pattern has no value of its own. Its type comes from the enclosing
            // owner's initializer, its declared type, or the parameter it belongs to.
            typeEvaluator.evaluateDestructuringContainer((JSDestructuringContainer)element);
        } else {
            // Any other element, such as a declaration, is handled as if a reference had resolved
            // to it.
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

    /**
     * Returns null without evaluating when this element is already being evaluated for this place
     * on the current thread. This breaks cycles such as a variable whose initializer refers back
     * to itself.
     */
    @Nullable
    public static JSTypeEvaluationResult getElementType(@NotNull PsiElement element, @NotNull JSEvaluateContext.JSEvaluationPlace place) {
        if (!canProcessWithEvaluationGuard(element, place)) {
            return null;
        }
        final Ref<JSTypeEvaluationResult> result = Ref.create();
        // The cached value is always computed with the DEFAULT place, whatever place was passed;
        // the place only controls the recursion guard. A cached value is reused until the next PSI
        // modification.
        processWithEvaluationGuard(element, place, el -> result.set(
                CachedValuesManager.getManager(element.getProject()).getParameterizedCachedValue(
                        element, CACHE_KEY_EXPRESSION_TYPE, CACHE_PROVIDER_EXPRESSION_TYPE, false, element
                )
        ));
        return result.get();
    }

    /**
     * Replays one element of a cached result into the current evaluation. The element's stored
     * context is combined with the current one while it runs, and type-guard narrowing is applied
     * again, because the cached type was computed without this reference's context.
     */
    private void addTypeEvaluationResultElement(@NotNull final JSTypeEvaluationResult.JSTypeEvaluationResultElement element)
    {
        final JSType originalType = element.getType();
        final JSNamespace namespace = element.getNamespace();
        final PsiElement source = element.getSource();
        myContext.withCombinedContext(element.getEvaluationContext(), () -> {
            final JSType type = getGuardedTypeByEvaluateContext(originalType, myContext, source);
            final JSType unwrapped = TypeScriptTypeRelations.removeInferredDecorators(type);
            // A missing type, or an any type that came with a namespace, carries no information,
            // so the namespace or the resolved source element is processed instead. With neither a
            // type nor a namespace, the source must exist, as the assert states.
            if (type == null || (namespace != null && unwrapped instanceof JSAnyType)) {
                if (namespace != null) {
                    applyContextAndProcessNamespace(namespace, myContext, source, myTypeProcessor);
                } else {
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

    /**
     * Applies type-guard narrowing unless skipGuard is set. While a type whose source is not
     * strict is processed, the context is marked as guessed; the previous flag is restored
     * afterwards so that it does not spread to sibling types.
     */
    public void addType(@Nullable JSType type, @Nullable PsiElement source, boolean skipGuard) {
        type = skipGuard ? type : getGuardedTypeByEvaluateContext(type, myContext, source);
        if (type == null) {
            return;
        }
        // The flag is saved before it is changed, so that a guess made by an outer step is not
        // cleared by this call.
        final boolean wasGuessed = myContext.isTypeGuessed();
        if (!type.isSourceStrict()) {
            myContext.setTypeIsGuessed(true);
        }
        doAddType(type, source);
        myContext.setTypeIsGuessed(wasGuessed);
    }

    /**
     * Narrows a type with the type guards around the processed reference expression. The element
     * checked is the context's source or, failing that, the given source, unless that is the
     * explicit-type marker or invalid. Without either element, or when the conditions below fail,
     * the type is returned unchanged.
     */
    @Nullable
    public static JSType getGuardedTypeByEvaluateContext(
            @Nullable JSType type, @NotNull JSEvaluateContext context, @Nullable PsiElement source) {
        PsiElement resolvedElement = context.getSource();
        if (resolvedElement == null && source != null
                && source != EXPLICIT_TYPE_MARKER_ELEMENT && source.isValid()) {
            resolvedElement = source;
        }
        if (resolvedElement != null) {
            final JSReferenceExpression expression = context.getProcessedExpression();
            // The guard narrows only the value of the processed reference itself, so it is applied
            // only when no pending call, property or other element will still transform the type.
            // Outside TypeScript it also needs AST access.
            if (expression != null && (DialectDetector.isTypeScript(expression) || context.isAstAccessAllowed()) &&
                context.isJSElementsToApplyEmpty()) {

                PsiElement namedCandidate = resolvedElement;
                // For a TypeScript merged declaration, the guard check uses its explicit element
                // when it has one, while the merged element itself is still passed as the resolved
                // element.
                if (resolvedElement instanceof TypeScriptMergedTypeImplicitElement) {
                    final TypeScriptMergedTypeImplicitElement mergedType = (TypeScriptMergedTypeImplicitElement)resolvedElement;
                    namedCandidate = ObjectUtils.coalesce(mergedType.getExplicitElement(), resolvedElement);
                }
                final JSType guardType = getTypeFromTypeGuard(
                        namedCandidate, expression, type, resolvedElement
                );
                return guardType == null ? type : guardType;
            }
        }

        return type;
    }

    /**
     * Decorations are unwrapped only to recognise special types; the original, still-decorated
     * type is what reaches applyContextAndProcess.
     */
    private void doAddType(@NotNull final JSType type, @Nullable final PsiElement source) {
        final JSType unwrappedType = JSTypeUtils.unwrapDecorations(type);
        // Types that exist only to be evaluated, such as deferred require calls or deferred calls,
        // are expanded into their results and never reach the processor themselves.
        if (addEvaluableOnlyType(unwrappedType, source)) {
            return;
        }
        // A this type stands for the receiver. An unqualified reference yields a static namespace
        // with no qualified name, and a qualified one such as a.b is typed as its qualifier a.
        // This only applies while a reference is being processed.
        if (unwrappedType instanceof JSThisType) {
            final JSReferenceExpression processedExpression = myContext.getProcessedExpression();
            if (processedExpression != null) {
                final JSExpression qualifier = processedExpression.getQualifier();
                if (qualifier == null) {
                    addType(JSNamedTypeFactory.createNamespace(null, unwrappedType.getSource(), JSTypeContext.STATIC, false, false), source);
                } else {
                    evaluateCachedTypes(qualifier);
                }
                return;
            }
        }
        // Types that name modules through JSDoc comments also add the types of those modules. Each
        // JS file is guarded with EXTERNAL_MODULE_FROM_TYPE, so a module that refers back to
        // itself is processed once.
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

    /**
     * Returns true when the type was fully handled here and must not be processed as an ordinary
     * type; false leaves it to doAddType.
     */
    private boolean addEvaluableOnlyType(@NotNull final JSType type, @Nullable final PsiElement source) {
        // A deferred require type resolves its module path against its stored file scope. It is
        // consumed only when at least one module is found; otherwise the method returns false and
        // the type is processed as it is.
        if (type instanceof JSRequireCallExpressionType) {
            final String referencedModule = ((JSRequireCallExpressionType)type).getReferencedModule();
            final PsiFile scope = ((JSRequireCallExpressionType)type).getScope();
            if (scope != null) {
                final Collection<PsiElement> elements = JSFileReferencesUtil.resolveModuleReference(scope, referencedModule);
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
            // A deferred call: the base type is evaluated with an empty call element on the stack,
            // so the processor receives its return type.
            JSType baseType = ((JSApplyCallType)type).getBaseType();
            this.myContext.processWithJSElementToApply(JSApplyCallElement.EMPTY, () -> addType(baseType, source));
            return true;
        } else if (type instanceof JSApplyNewType) {
            // A deferred new: the instance element turns the base constructor type into its
            // instance type.
            JSType baseType = ((JSApplyNewType)type).getBaseType();
            this.myContext.processWithJSElementToApply(JSApplyInstanceContextElement.INSTANCE, () -> addType(baseType, source));
            return true;
        } else if (type instanceof JSReferenceType) {
            // A reference type names a symbol, which is resolved locally from where the type was
            // written. A named declaration, or an import/export specifier followed to what it
            // imports, is evaluated under the TYPEOF_TYPE guard.
            final PsiElement sourceElement = type.getSource().getSourceElement();
            if (sourceElement != null) {
                final String referencedName = ((JSReferenceType)type).getReferencedName();
                final PsiElement localResolve = JSStubBasedPsiTreeUtil.resolveLocally(referencedName, sourceElement);
                boolean addedFromResolveResult = false;
                if (localResolve instanceof JSNamedElement || localResolve instanceof ES6ImportExportSpecifier) {
                    addedFromResolveResult = processItem(
                            sourceElement, JSEvaluateContext.JSEvaluationPlace.TYPEOF_TYPE, it -> {
                                if (localResolve instanceof JSNamedElement) {
                                    addTypeFromResolveResult(localResolve);
                                } else {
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
                // When the local lookup found nothing usable, or the guard refused, a namespace
                // stands for the name. It is the namespace the local element provides when it has
                // one, otherwise a static namespace built from the bare referenced name.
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
                // The reference type counts as handled whenever it has a source element, whether
                // or not a type was found.
                return true;
            }
        } else if (type instanceof JSQualifiedReferenceType) {
            // Evaluates the qualifier type with a property element on the stack, so Q.name is
            // typed as the member name of Q.
            JSQualifiedReferenceType qualifiedReferenceType = (JSQualifiedReferenceType)type;
            this.myContext.processWithJSElementToApply(
                    new JSApplyPropertyElement(qualifiedReferenceType.getReferenceName()),
                    () -> addType(qualifiedReferenceType.getQualifierType(), source)
            );
            return true;
        } else if (type instanceof JSUnionType) {
            // A union is split only when some member is evaluable-only; each member then goes
            // through doAddType on its own so that the deferred ones are expanded. Members skip
            // addType, so the guard narrowing already done for the union is not repeated for each
            // member.
            if (((JSUnionType)type).getTypes().stream()
                    .map(JSTypeUtils::unwrapDecorations)
                    .anyMatch(JSEvaluableOnlyType.class::isInstance)) {
                for (final JSType typeOption : ((JSUnionType)type).getTypes()) {
                    doAddType(typeOption, source);
                }
                return true;
            }
        }
        return false;
    }

  /**
   * Applies the pending apply-context elements to a type, one element per level of recursion, and
   * passes the final type to the processor. The top element is popped and applied, the result is
   * recursed on with the rest of the stack, and the element is then pushed back, so the stack is
   * unchanged on return. For f() with f typed () => string, the call element is popped, string is
   * recursed on with an empty stack, and the processor receives string.
   */
  public static void applyContextAndProcess(@NotNull JSType type,
                                            final @NotNull JSEvaluateContext context,
                                            final @Nullable PsiElement source,
                                            @NotNull final JSTypeProcessor processor) {
    // Evaluable types are substituted first, and generics are resolved against the processed
    // reference, so type parameters are replaced before members or return types are taken.
    if (type instanceof JSEvaluableType) {
      type = type.substitute();
    }
    type = JSDialectSpecificHandlersFactory.forElement(context.getProcessedExpression()).getGenericTypeEvaluator()
      .evaluateGenerics(type, context.getProcessedExpression(), null);
    if (!context.isJSElementsToApplyEmpty()) {
      final JSApplyContextElement elem = context.popJSElementToApply();
      if (elem instanceof JSApplyCallElement callElement) {
        JSType returnType = JSTypeUtils.tryGetReturnType(type, callElement);
        // When no return type can be derived, the result is any for an any type, a type whose
        // source is not strict, a non-TypeScript type, or a call without a method expression. A
        // strict TypeScript type that cannot be called yields never.
        if (returnType == null) {
          JSExpression expression = callElement.getMethodExpression();
          returnType = type instanceof JSAnyType || !type.isSourceStrict() || !type.isTypeScript() || expression == null ? 
                       JSAnyType.get(expression, false) : 
                       new TypeScriptNeverJSTypeImpl(expression);
        }
        applyContextAndProcess(
          returnType,
          context, null, processor);
      }
      else if (elem instanceof JSApplyPropertyElement applyPropertyElement) {
        // A property access may give several member types. Each is narrowed by the reference's
        // type guards before it is processed with its own source.
        JSApplyContextUtil.processProperty(applyPropertyElement, type, (resultType, resultSource) -> applyContextAndProcess(
          getGuardedTypeByEvaluateContext(resultType, context, source),
          context,
          resultSource,
          processor
        ));
      }
      else if (elem instanceof final JSApplyIndexedAccessElement applyIndexedAccessElement) {
        // An indexed access from array destructuring yields component types, which are processed
        // without a source element.
        JSApplyContextUtil.processDestructuringArray(applyIndexedAccessElement, type, newType -> {
          applyContextAndProcess(newType, context, null, processor);
        });
      }
      else if (elem instanceof JSApplyInstanceContextElement applyInstanceContextElement) {
        // A new is resolved first through the type's construct return type. A void construct
        // return is dropped but still counts as found, so it is not replaced by the instance type.
        boolean found = false;
        final JSNewExpression newExpr = applyInstanceContextElement.getNewExpression();
        if (newExpr != null) {
          JSType returnType = JSTypeUtils.tryGetReturnType(type, applyInstanceContextElement);
          if (returnType != null) {
            found = true;
            if (!(returnType instanceof JSVoidType)) {
              applyContextAndProcess(returnType, context, source, processor);
            }
          }
        }
        // Otherwise a named type is switched to its instance form, so the static Foo becomes a Foo
        // instance. A type already in instance context, or one that is not named, yields nothing.
        if (!found &&
            type instanceof JSNamedType namedType &&
            namedType.isStaticOrInstance() != JSContext.INSTANCE) {
           type = namedType.copyWithJSContext(JSContext.INSTANCE);
           applyContextAndProcess(type, context, source, processor);
        }
      }
      else if (elem instanceof JSApplyStaticContextElement) {
        // A static element switches a named type to its static side. Types already static, or not
        // named, produce nothing.
        if (type instanceof JSNamedType namedType &&
            namedType.isStaticOrInstance() != JSContext.STATIC) {
          type = namedType.copyWithJSContext(JSContext.STATIC);
          applyContextAndProcess(type, context, source, processor);
        }
      }
      else if (elem instanceof JSUnwrapPromiseTypeElement) {
        // await unwraps a promise to its component type; a type that is not a promise produces
        // nothing here.
        JSType newType = JSTypeUtils.getPromiseComponentTypeOrNull(type);
        if (newType != null) {
          applyContextAndProcess(newType, context, source, processor);
        }
      }

      // The popped element is pushed back so callers see the stack unchanged. For element kinds
      // not matched above, the type is dropped.
      context.pushJSElementToApply(elem);
    }
    else {
      // Inside a guessed context, a strict type is copied as non-strict all the way down, so
      // consumers do not treat a guess as declared.
      if (context.isTypeGuessed() && type.getSource().isStrict()) {
        type = JSTypeUtils.copyWithStrictRecursive(type, false);
      }
      type = JSCompositeTypeImpl.optimizeTypeForSubstitute(type, context.getProcessedExpression());
      // When the context's source is a variable, a fresh object literal type is processed without
      // its freshness.
      if (type instanceof JSFreshObjectLiteralType &&
          context.getSource() instanceof JSVariable) {
        type = ((JSFreshObjectLiteralType)type).removeFreshness();
      }
      processor.process(type, context, source);
    }
  }

  /**
   * Creates a named type from the given text, with a source that is not strict and an unknown
   * static/instance context.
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

  /**
   * Applies the static, instance and property elements at the top of the stack to a namespace, and
   * processes it only if that empties the stack. A property element extends the qualified name:
   * namespace ns with a pending property x becomes the static namespace ns.x, and the source is
   * dropped. Any other element kind stops the loop, and then the namespace is not processed;
   * either way the consumed elements are pushed back in their original order.
   */
  static void applyContextAndProcessNamespace(@NotNull JSNamespace namespace,
                                              final @NotNull JSEvaluateContext context,
                                              @Nullable PsiElement source,
                                              @NotNull final JSTypeProcessor processor) {
    // No list is allocated when nothing is pending, which is the common case.
    List<JSApplyContextElement> elements = context.isJSElementsToApplyEmpty() ? ContainerUtil.emptyList() : new SmartList<>();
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
        source = null;
        namespace = JSNamedTypeFactory.createNamespace(
          JSQualifiedNameImpl.create(property, namespace.getQualifiedName()),
          JSContext.STATIC,
          null,
          namespace.isSourceStrict());
      }
      else break;
      // Only elements that were applied are popped and remembered, so exactly these are restored
      // below.
      elements.add(context.popJSElementToApply());
    }
    if (context.isJSElementsToApplyEmpty()) {
      processor.processNamespace(namespace, context, source);
    }
    // Elements were popped top first, so iterating backwards restores the original order.
    for (int i = elements.size() - 1; i >= 0; i--) {
      context.pushJSElementToApply(elements.get(i));
    }
  }

  /**
   * Null expressions are ignored. Resolve processors evaluate directly under the recursion guard
   * for the given place; all other processors go through the cache.
   */
  protected void evaluateTypes(@Nullable final JSExpression rawqualifier, final @NotNull JSEvaluateContext.JSEvaluationPlace place) {
    if (rawqualifier == null) return;
    if (myTypeProcessor instanceof ResolveProcessor) {
      processItem(rawqualifier, place, expression -> {
        doEvaluateTypes(rawqualifier, place);
      });
    } else {
      evaluateCachedTypes(rawqualifier);
    }
  }

  /**
   * Dispatches on the expression kind and adds the types it finds. An expression of a kind not
   * listed here, and not handled by the dialect hook, is reported to the processor as unknown.
   */
  private void doEvaluateTypes(JSExpression rawqualifier, @NotNull JSEvaluateContext.JSEvaluationPlace place) {
    if (rawqualifier != null) {
      // An inline type-cast comment on the expression overrides all inference.
      final JSType typecast = JSDocumentationUtils.findTypeFromInlineComment(rawqualifier);
      if (typecast != null) {
        addType(typecast, null);
        return;
      }
    }
    // A definition expression wraps the reference being defined, and its type is that reference's
    // type.
    if (rawqualifier instanceof JSDefinitionExpression) {
      rawqualifier = ((JSDefinitionExpression)rawqualifier).getExpression();
    }
    if (rawqualifier instanceof JSReferenceExpression) {
      final JSReferenceExpression referenceExpression = (JSReferenceExpression)rawqualifier;
      // An unqualified reference that contains the undefined keyword is typed as strict undefined
      // without resolving anything.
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

      // !x and delete x are boolean whatever x is.
      if (JSTokenTypes.EXCL == sign || JSTokenTypes.DELETE_KEYWORD == sign) {
        evaluatedType = "boolean";
      }
      else if (JSTokenTypes.PLUS == sign ||
               JSTokenTypes.PLUSPLUS == sign ||
               JSTokenTypes.TILDE == sign ||
               JSTokenTypes.MINUSMINUS == sign ||
               JSTokenTypes.MINUS == sign) {
        // A literal with a sign, such as -1, is typed like a literal, so TypeScript gets the
        // number literal type -1 rather than number.
        if (JSSymbolUtil.isLiteralOrLiteralWithSign(prefixExpression)) {
          addTypeFromLiteralExpression(prefixExpression);
          return;
        }

        // Outside ActionScript these operators give number, or bigint when the operand is bigint.
        // ActionScript keeps the type text of the operand, so -i on an int stays int.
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
        // typeof x is string in ActionScript. Elsewhere it is a union of the possible typeof
        // result names listed in JSCommonTypeNames.TYPEOF_VALUES.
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
        // Pushed while the operand is evaluated, so each operand type is unwrapped from its
        // promise when processed.
        final JSExpression awaitedExpression = prefixExpression.getExpression();
        if (awaitedExpression != null) {
          myContext.processWithJSElementToApply(JSUnwrapPromiseTypeElement.INSTANCE, () -> evaluateCachedTypes(awaitedExpression));
        }
        return;
      }

      // A composite type takes precedence over a type name; with neither, the expression is
      // reported unknown.
      if (evaluatedJsType != null) {
        addType(evaluatedJsType, rawqualifier);
      }
      else if (evaluatedType != null) {
        JSTypeSource source = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
        JSType type = JSNamedTypeFactory.createType(evaluatedType, source, JSContext.INSTANCE);
        addType(type, rawqualifier);
      }
      else {
        myTypeProcessor.setUnknownElement(rawqualifier);
      }
    }
    else if (rawqualifier instanceof JSPostfixExpression) {
      final JSPostfixExpression postfixExpression = (JSPostfixExpression)rawqualifier;
      final IElementType sign = postfixExpression.getOperationSign();
      // Postfix increments and decrements are numeric outside ActionScript and keep the operand's
      // type inside it; other postfix operators add nothing.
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
      // An incomplete binary expression adds nothing and is not reported as unknown.
      if (lOperand == null || rOperand == null) return;

      // x as T is a cast and is typed by its right operand.
      if (sign == JSTokenTypes.AS_KEYWORD) {
        resolveAsBinaryOperationExpression(rawqualifier, rOperand);
      }
      else if (JSTokenTypes.RELATIONAL_OPERATIONS.contains(sign) ||
               JSTokenTypes.EQUALITY_OPERATIONS.contains(sign) ||
               sign == JSTokenTypes.IS_KEYWORD) {
        // Comparisons and is always yield a boolean, with no source element.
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
          // The result follows the left operand only: a - b with a bigint gives bigint, otherwise
          // number.
          addNumericOperatorType(lOperand, rawqualifier);
          return;
        }

        // Both operand types are computed in isolation and reduced to their valuable form before
        // they are combined.
        JSType lProcType = JSTypeUtils.getValuableType(getExpressionTypeInContext(lOperand));
        JSType rProcType = JSTypeUtils.getValuableType(getExpressionTypeInContext(rOperand));
        // For ||, && and ?? each operand adds its own type, so a || b with a string a and a number
        // b yields both string and number.
        if (sign == JSTokenTypes.OROR || sign == JSTokenTypes.ANDAND || sign == JSTokenTypes.QUEST_QUEST) {
          evaluateAndOrOrType(rawqualifier, sign, lProcType, rProcType);
        }
        else {
          evaluatePlusType(binaryExpression, lProcType, rProcType);
        }
      }
      else if (JSExtendedLanguagesTokenSetProvider.ASSIGNMENT_OPERATIONS.contains(sign)) {
        // ActionScript assignments take the left operand's type when it is known. Elsewhere, and
        // as a fallback, the assigned value's type is used, and its result elements are replayed
        // with their own sources.
        JSTypeEvaluationResult typeInfo = null;
        if (DialectDetector.isActionScript(rawqualifier)) {
          typeInfo = getTypeEvaluationResultInContext(lOperand);
        }

        if (typeInfo == null) {
          typeInfo = getTypeEvaluationResultInContext(rOperand);
        }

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
        // Shifts keep the type of the left operand.
        simpleEvalType(rawqualifier, lOperand);
      }
    }
    else if (rawqualifier instanceof JSLiteralExpression) {
      addTypeFromLiteralExpression(rawqualifier);
    }
    else if (rawqualifier instanceof JSArrayLiteralExpression) {
      final JSArrayLiteralExpression literal = (JSArrayLiteralExpression)rawqualifier;
      JSType arrayType;
      // A non-empty literal becomes an array of the common element type. An empty one is any[] in
      // TypeScript and the named type Array elsewhere.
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

      // Resolve processors also receive the literal itself as a resolved candidate, in addition to
      // its type.
      if (myTypeProcessor instanceof ResolveProcessor) {
        ((ResolveProcessor)myTypeProcessor).execute(rawqualifier, ResolveState.initial());
      }
    }
    else if (rawqualifier instanceof JSIndexedPropertyAccessExpression) {
      addType(getIndexedPropertyAccessType((JSIndexedPropertyAccessExpression)rawqualifier), rawqualifier);
    }
    else if (rawqualifier instanceof JSObjectLiteralExpression) {
      // Property value types are evaluated only when the literal is in the current file. Elsewhere
      // the members are recorded without value types, and accessors become any.
      final boolean fromCurrentFile = isFromCurrentFile(rawqualifier);
      addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)rawqualifier, fromCurrentFile);
    }
    else if (rawqualifier instanceof JSParenthesizedExpression) {
      evaluateTypes(((JSParenthesizedExpression)rawqualifier).getInnerExpression(), place);
    }
    else if (rawqualifier instanceof JSThisExpression) {
      processThisQualifierExpression((JSThisExpression)rawqualifier);
    }
    else if (rawqualifier instanceof JSSuperExpression) {
      // super is typed as the first superclass of the enclosing class. With no class, or no
      // superclass, nothing is added and nothing is reported.
      final JSClass jsClass = JSResolveUtil.getClassOfContext(rawqualifier);
      processSuperQualifierExpression((JSSuperExpression)rawqualifier, jsClass);
    }
    else if (rawqualifier instanceof JSFunctionExpression) {
      processFunction((JSFunctionExpression)rawqualifier);
    } else if (rawqualifier instanceof JSConditionalExpression) {
      JSConditionalExpression conditionalExpression = (JSConditionalExpression)rawqualifier;
      JSExpression thenPart = conditionalExpression.getThen();
      JSExpression elsePart = conditionalExpression.getElse();
      // A missing branch yields null, and a branch whose type cannot be inferred yields any, so a
      // single missing branch still gives a result.
      JSType thenType = getConditionalPartTypeOrAny(conditionalExpression, thenPart);
      JSType elseType = getConditionalPartTypeOrAny(conditionalExpression, elsePart);

      // Nothing is added, and nothing is reported, when both branches are missing.
      if (thenType != null || elseType != null) {
        JSType common = TypeScriptTypeRelations.getBestChoiceType(thenType, elseType, conditionalExpression);
        addType(common, conditionalExpression);
      }
    } else if (rawqualifier instanceof JSEmptyExpression) {
      // An empty expression is typed as undefined, with a source that is not strict.
      addType(new JSUndefinedType(JSTypeSourceFactory.createTypeSource(rawqualifier, false)), rawqualifier);
    }
    else if (!evaluateDialectSpecificTypes(rawqualifier) && rawqualifier != null) {
      myTypeProcessor.setUnknownElement(rawqualifier);
    }
  }

  /**
   * Evaluates expressionToGetType but attaches the result to evaluatedExpression. The result is
   * bigint when the operand is bigint, otherwise number.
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

  /**
   * The rules are tried in order. A string on either side gives string, so 1 + "a" is string; two
   * int or uint operands give int; any mix of number, int and uint gives number, so int + number
   * is number; two bigints give bigint. Anything else, including an unknown operand, is reported
   * as unknown.
   */
  protected void evaluatePlusType(@NotNull final JSBinaryExpression binaryExpression, @Nullable JSType lProcType, @Nullable JSType rProcType) {
    JSType evaluatedType = null;
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(binaryExpression, DialectDetector.isTypeScript(binaryExpression));
    if (lProcType instanceof JSStringType || rProcType instanceof JSStringType) evaluatedType = new JSStringType(true, source, JSTypeContext.INSTANCE);
    else if ((lProcType instanceof JSIntType || lProcType instanceof JSUintType) &&
             (rProcType instanceof JSIntType || rProcType instanceof JSUintType)) evaluatedType = new JSIntType(true, source, JSTypeContext.INSTANCE);
    else if ((lProcType instanceof JSNumberType || lProcType instanceof JSIntType || lProcType instanceof JSUintType) &&
             (rProcType instanceof JSNumberType || rProcType instanceof JSIntType || rProcType instanceof JSUintType)) evaluatedType = new JSNumberType(true, source, JSTypeContext.INSTANCE);
    else if (lProcType instanceof JSBigIntType && rProcType instanceof JSBigIntType) evaluatedType = new JSBigIntType(true, source, JSTypeContext.INSTANCE);

    if (evaluatedType != null) addType(evaluatedType, binaryExpression);
    else myTypeProcessor.setUnknownElement(binaryExpression);
  }

  /**
   * Each known operand type is added on its own rather than as a union; the expression is unknown
   * only when neither side is known. The sign is not used here, but overriding dialects receive
   * it.
   */
  protected void evaluateAndOrOrType(@NotNull JSExpression rawqualifier,
                                     @NotNull IElementType sign,
                                     @Nullable JSType lProcType,
                                     @Nullable JSType rProcType) {
    if (lProcType != null) addType(lProcType, rawqualifier);
    if (rProcType != null) addType(rProcType, rawqualifier);

    if (lProcType == null && rProcType == null) {
      myTypeProcessor.setUnknownElement(rawqualifier);
    }
  }

  /**
   * The returned type is the single component type when exactly one was found, otherwise null; all
   * found types are added either way.
   */
  protected JSType getIndexedPropertyAccessType(@NotNull final JSIndexedPropertyAccessExpression rawqualifier) {
    return addComponentTypeFromArrayExpression(rawqualifier, rawqualifier.getQualifier());
  }

  /**
   * Each JS file that a dynamic import refers to adds its module type; the default-export fallback
   * is not used here.
   */
  protected void addTypeFromImportCall(@NotNull ES6ImportCall importCall) {
    for (final PsiElement module : importCall.resolveReferencedElements()) {
      if (module instanceof JSFile) {
        addTypeFromModuleFile((JSFile)module, importCall, false);
      }
    }
  }

  /**
   * A class context is used unless the enclosing function declares an explicit this parameter.
   * Within a class, this is static inside static members and an instance otherwise; without a
   * class, the lexical scope decides.
   */
  private void processThisQualifierExpression(@NotNull final JSThisExpression rawqualifier) {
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

  /**
   * A class without a qualified name adds nothing. The class itself is the source of the added
   * type.
   */
  protected void processThisQualifierExpression(@NotNull final JSThisExpression rawqualifier,
                                                @NotNull final JSClass jsClass,
                                                @NotNull JSContext staticOrInstance) {
    final String name = jsClass.getQualifiedName();

    if (name != null) {
      JSTypeSource source = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
      addType(createTypeForThisExpression(staticOrInstance, name, source, DialectDetector.isTypeScript(rawqualifier)), jsClass);
    }
  }

  /**
   * Hook for dialects; the TypeScript flag is not used here.
   */
  @NotNull
  protected JSType createTypeForThisExpression(@NotNull JSContext staticOrInstance,
                                               @NotNull String name,
                                               @NotNull JSTypeSource source, boolean isTypeScript) {
    return JSNamedTypeFactory.createType(name, source, staticOrInstance);
  }

  /**
   * The sources are tried in order: a JSDoc context type on the scope, then the context resolver,
   * then, for a function expression passed directly as a call argument, the this type of the
   * function type expected there. When none applies, this is reported as unknown.
   */
  protected void processThisQualifierInExecutionScope(@NotNull final JSThisExpression thisQualifier, PsiElement thisScope) {
    JSType type = JSDocumentationUtils.findContextType(thisScope);

    if (type != null) {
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
          // A non-function expected type is discarded, so the unknown report below runs.
          type = null;
        }
      }

      if (type == null) {
        myTypeProcessor.setUnknownElement(thisQualifier);
      }
    }
  }

  /**
   * x as C, where C resolves to a variable declared with the type Class, gives any, because the
   * cast target is a variable rather than a type name. Otherwise the right operand's text is
   * parsed as a type whose source is not strict, with no source element.
   */
  private void resolveAsBinaryOperationExpression(final JSExpression rawqualifier, final JSExpression rOperand) {
    boolean isClassCast = false;
    if (rOperand instanceof JSReferenceExpression) {
      PsiElement resolve = ((JSReferenceExpression)rOperand).resolve();
      if (resolve instanceof JSVariable) {
        final JSType type = ((JSVariable)resolve).getType();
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

  /**
   * Only the first superclass is used, and its type context is left unknown.
   */
  protected void processSuperQualifierExpression(final JSSuperExpression rawqualifier, @Nullable final JSClass jsClass) {
    if (jsClass != null) {
      JSClass[] classes = jsClass.getSuperClasses();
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
   * Returns null only when the part is missing; a part that is present always yields a type, any
   * as the fallback.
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

  /**
   * The current context is not passed, so pending apply elements do not affect the operand's type.
   */
  @Nullable
  protected JSType getExpressionTypeInContext(@Nullable final JSExpression toEvaluate) {
    return JSResolveUtil.getElementJSType(toEvaluate, JSEvaluateContext.JSEvaluationPlace.DEFAULT);
  }

  /**
   * Uses the cached result for the expression; null input gives null.
   */
  @Nullable
  protected JSTypeEvaluationResult getTypeEvaluationResultInContext(@Nullable final JSExpression toEvaluate) {
    return toEvaluate == null ? null : getExpressionType(toEvaluate);
  }

  /**
   * Each element's type is wrapped in a lazy provider, so the common-type calculation decides
   * which ones it evaluates. The result is an array of that common type.
   */
  @NotNull
  protected JSType getArrayTypeFromExpressions(@NotNull JSArrayLiteralExpression rawQualifier,
                                               @NotNull Stream<JSExpression> expressions) {
    DialectOptionHolder holder = DialectDetector.dialectOfElement(rawQualifier);
    // element types are computed lazily by the common type calculation
    final List<JSTypeUtils.TypeProvider> providers = expressions
      .map(el -> (JSTypeUtils.TypeProvider)() -> getExpressionTypeForArrayLiteral(rawQualifier, el, holder, null)).collect(Collectors.toList());
    final JSType commonType = JSTypeUtils.getCommonType(providers, rawQualifier, true);
    return new JSArrayTypeImpl(commonType, JSTypeSourceFactory.createTypeSource(rawQualifier, true));
  }

  /**
   * Computes the type of one element of an array literal. A spread contributes its component type,
   * a constant its literal type, and a null expression the null type. Full evaluation is used only
   * when no type was found and the optional budget allows it: with a budget of 2, the first two
   * such elements are evaluated and later ones stay null. The result is then widened.
   */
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
      exprType = expression != null
                 ? getTypeFromConstant(expression)
                 : createNullType(rawqualifier);
    }

    // decrementAndGet runs only when a budget exists, so a null budget means evaluation without
    // limit.
    if (exprType == null && (typesToEvaluateLimit == null || typesToEvaluateLimit.decrementAndGet() >= 0)) {
      exprType = getExpressionTypeInContext(expression);
    }

    return widenExpressionTypeByContextualType(expression, holder != null && holder.isTypeScript, exprType);
  }

  /**
   * The spread operand is evaluated and its indexable component taken, so ...xs with xs a string[]
   * gives string; a type without a component gives null.
   */
  @Nullable
  private JSType getArrayElementTypeFromSpread(@NotNull JSSpreadExpression expression) {
    JSType type = getExpressionTypeInContext(expression.getExpression());
    return type == null ? null : JSTypeUtils.getIndexableComponentType(type);
  }

  /**
   * Widens literal types, such as the literal 1 to number, and expands enum literals. The
   * expression and the dialect flag are not used here; subclasses may use them.
   */
  @Nullable
  protected JSType widenExpressionTypeByContextualType(JSExpression expression, boolean isTypeScript, JSType exprType) {
    return JSTypeUtils.expandEnumLiteralIfNeeded(JSTypeUtils.widenLiteralTypes(exprType));
  }

  /**
   * A strict named type "null" attached to the given expression.
   */
  @NotNull
  protected JSType createNullType(@Nullable JSExpression rawqualifier) {
    return JSNamedTypeFactory.createType("null", JSTypeSourceFactory.createTypeSource(rawqualifier, true), JSContext.INSTANCE);
  }

  /**
   * JavaScript only: a named element adds a local static namespace named after the element, with
   * the element as source.
   */
  protected void addTypeFromLocalName(final PsiNamedElement resolveResult) {
    final String name = resolveResult.getName();

    if (name != null && DialectDetector.isJavaScript(resolveResult)) {
      JSNamespace ns = JSNamedTypeFactory
        .createNamespace(JSQualifiedNameImpl.create(name, null), JSContext.STATIC, resolveResult, false, true, true);
      addNamespace(ns, resolveResult);
    }
  }

  /**
   * Dialect hook for expression kinds not handled here; returning false lets the caller report the
   * expression as unknown.
   */
  protected boolean evaluateDialectSpecificTypes(JSExpression rawqualifier) {
    return false;
  }

  /**
   * The callee is evaluated with an instance element that carries this new expression, so new
   * Foo(...) yields a Foo instance or Foo's construct return type.
   */
  protected void evaluateNewExpressionTypes(JSNewExpression newExpression, @NotNull JSEvaluateContext.JSEvaluationPlace place) {
    JSExpression methodExpr = newExpression.getMethodExpression();
    myContext.processWithJSElementToApply(
      new JSApplyInstanceContextElement(newExpression),
      () -> evaluateTypes(methodExpr, place)
    );
  }

  /**
   * With AST access forbidden, only the stub-safe callee is evaluated, under a call or instance
   * element. The special cases below all need the AST.
   */
  protected void evaluateCallExpressionTypes(@NotNull JSCallExpression callExpression, @NotNull JSEvaluateContext.JSEvaluationPlace place) {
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
        // For a JavaScript X.create(arg) the type may come from the first argument. When that does
        // not apply, evaluation falls through to the generic call handling below.
        boolean processed = processCreateMethodCall(callExpression, invoked);
        if (processed) {
          return;
        }
      }
      else if (!isTypeScript && ("apply".equals(referencedName) || "call".equals(referencedName))) {
        // For f.call(...) and f.apply(...) outside TypeScript, the callee may be replaced by f, so
        // the call yields f's result.
        methodExpression = processApplyOrCallMethodCall(methodExpression, invoked);
      }
      else if (!isTypeScript && ("reduce".equals(referencedName) || "reduceRight".equals(referencedName))) {
        // For [a, ...].reduce(...), evaluation continues from the first array element instead of
        // the callee; other qualifiers keep the callee.
        methodExpression = processReduceMethodCall(methodExpression, invoked);
      }
      else {
        // CommonJS and AMD require calls, and goog.require-style calls as detected by
        // isGoogRequireCall, end evaluation here when they are handled.
        if (processRequireMethodCall(callExpression, invoked, isTypeScript)) {
          return;
        }
        if (JSGclReferenceContributor.isGoogRequireCall(methodExpression)) {
          addTypeFromGclRequireCall(callExpression);
          return;
        }
      }
    }

    // The generic path: the apply element built from the call expression is applied to the
    // callee's type, so the processor receives the return type.
    JSApplyContextElement elementToApply = JSApplyContextUtil.fromCallExpression(callExpression);
    JSExpression finalMethodExpression = methodExpression;
    myContext.processWithJSElementToApply(elementToApply, () -> evaluateTypes(finalMethodExpression, place));
  }

  /**
   * Resolves a goog.require-style target to its module files, or falls back to a namespace for the
   * required name. In TypeScript files the added types are marked guessed, and the previous flag
   * is restored at the end.
   */
  private void addTypeFromGclRequireCall(@NotNull JSCallExpression callExpression) {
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

        // Only implicit elements registered with the user string "gcl" mark a module file.
        if (element instanceof JSImplicitElement && "gcl".equals(((JSImplicitElement)element).getUserString())) {
          PsiFile file = element.getContainingFile();

          if (file instanceof JSFile) {
            resolvedToModule = true;
            addTypeFromModuleFile((JSFile)file);
            // Process 'exports' from target file too
            Collection<JSPsiElementBase> exportsList = JSClassResolver.getInstance().findElementsByQNameIncludingImplicit("exports", file);
            // The exports element of a file is processed only when it is unique.
            if (exportsList.size() == 1) {
              processWithEvaluationGuard((PsiElement)exportsList.iterator().next(), JSEvaluateContext.JSEvaluationPlace.EXPORTED_ELEMENT, this::addTypeFromResolveResult);
            }
          }
        }
      }

      // The fallback runs only when a reference exists but none of its results was a module file.
      if (!resolvedToModule) {
        // fall back to a namespace for the required qualified name
        JSQualifiedName qName = reference.getQualifiedName();
        JSNamespace namespace = JSNamedTypeFactory.createNamespace(qName, JSContext.STATIC, reference.getElement(), true);
        addNamespace(namespace, reference.getElement());
      }
    }
    myContext.setTypeIsGuessed(typeGuessed);
  }

  /**
   * Returns true when the call was handled as a require; false lets normal call evaluation
   * continue. When too many modules were resolved, the call is reported unknown and false is still
   * returned.
   */
  protected boolean processRequireMethodCall(@NotNull final JSCallExpression callExpression,
                                             @Nullable final JSReferenceExpression invoked,
                                             final boolean isTypeScript) {
    Collection<PsiElement> modules = CommonJSUtil.findReferencedModulesIfRequireCall(callExpression);
    if (modules.size() > MAX_MODULES_TO_EVALUATE) {
      Logger.getInstance(JSTypeEvaluator.class).warn("Too many resolved modules (" + modules.size() + ") for " + callExpression.getText());
      myTypeProcessor.setUnknownElement(callExpression);
      return false;
    }
    else if (!modules.isEmpty()) {
      // Inside an AMD module the first argument is cast to a literal, and each module adds its AMD
      // type; the result is true if any module added one.
      if (JSAmdPsiUtil.isWithinAmdModule(callExpression)) {
        final JSLiteralExpression amdModuleReference = (JSLiteralExpression)callExpression.getArguments()[0];
        boolean result = false;
        for (PsiElement module: modules) {
          result |= addTypeFromAmdModule(amdModuleReference, module);
        }
        return result;
      } else {
        // The processed expression is switched to the callee while the modules are added, so
        // module types are evaluated relative to it. It is restored in finally.
        final JSReferenceExpression previousProcessedExpression = myContext.getProcessedExpression();
        try {
          final boolean oldIsTypeGuessed = myContext.isTypeGuessed();

          // In TypeScript files the types of required modules are marked guessed.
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
   * Returns the first expression of an array-literal qualifier, otherwise the original method
   * expression. An empty array literal also keeps the method expression.
   */
  private static JSExpression processReduceMethodCall(final JSExpression methodExpression, final JSReferenceExpression invoked) {
    final JSExpression qualifier = invoked.getQualifier();
    if (qualifier instanceof JSArrayLiteralExpression) {
      final Optional<JSExpression> first = ((JSArrayLiteralExpression)qualifier).getExpressionStream().findFirst();
      if (first.isPresent()) return first.get();
    }
    return methodExpression;
  }

  /**
   * Returns the qualifier f of f.call or f.apply only when call or apply resolves into a
   * predefined ECMAScript library file, so user-defined call or apply methods keep the normal
   * handling. The check runs under the CALL_FUNCTION guard on the qualifier; when the guard
   * refuses, the method expression is kept.
   */
  private JSExpression processApplyOrCallMethodCall(@NotNull final JSExpression methodExpression, @NotNull final JSReferenceExpression invoked) {
    final JSExpression qualifier = invoked.getQualifier();
    if (qualifier != null) {
      final Ref<Boolean> referencesLib = Ref.create(false);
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
   * Handles X.create("Foo") and X.create(Foo). Unless create resolves to a function with a strict
   * return type, the first argument names the type, as the value of a quoted string or as the
   * accurate qualified name of a reference. Returns true when this applied, even if no name could
   * be built; false when the guard refused or the conditions failed.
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

      // Any other first argument, or a strict declared return type, leaves the call to the generic
      // handling.
      if (
        !hasExplicitReturnType && (
          firstArgument instanceof JSLiteralExpression && ((JSLiteralExpression)firstArgument).isQuotedLiteral()
          || firstArgument instanceof JSReferenceExpression
        )
      ) {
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

  /**
   * Each required module is evaluated under the EXTERNAL_MODULE guard. The call expression is not
   * used here, but overriding dialects receive it.
   */
  protected void addModuleFromRequire(PsiElement element, JSCallExpression callExpression) {
    processWithEvaluationGuard(element, JSEvaluateContext.JSEvaluationPlace.EXTERNAL_MODULE,
                               module -> {
                                 addTypeFromExternalModuleReferenceResolveResult(
                                   module);
                               });

  }

  /**
   * Dispatches a module target by kind: JS files through their exports, JSON files as resolved
   * elements with any pending property access applied, stylesheets straight to the processor, and
   * anything else as an ordinary resolve result. Null is ignored.
   */
  protected void addTypeFromExternalModuleReferenceResolveResult(final @Nullable PsiElement resolve) {
    if (resolve == null) return;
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

  /**
   * The default-export fallback is enabled only when the file containing the processed reference
   * is a JS file without ES6 syntax; with no processed reference it is disabled.
   */
  private void addTypeFromModuleFile(@NotNull JSFile jsFile) {
    final JSReferenceExpression expr = myContext.getProcessedExpression();
    final PsiFile psiFile = expr != null ? expr.getContainingFile() : null;
    boolean isEs6Module = psiFile instanceof JSFile && !((JSFile)psiFile).hasES6Syntax();

    addTypeFromModuleFile(jsFile, expr, isEs6Module);
  }

  /**
   * The file itself is always processed as a resolved element first. Then its exported element, if
   * there is one, adds its type under the EXPORTED_ELEMENT guard.
   */
  protected void addTypeFromModuleFile(@NotNull JSFile jsFile, @Nullable PsiElement source,
                                         boolean processDefaultExportForLegacyCompatibility) {
    applyContextAndProcessResolvedElement(jsFile);
    PsiElement exportedElement = JSResolveUtil.getExportedElement(jsFile);

    // When no exported element was found, a JavaScript file requiring an ES6 module uses that
    // module's default export: the local target of export default name, or the exported element
    // itself.
    if (
      exportedElement == null &&
      source != null && DialectDetector.isJavaScript(source) &&
      jsFile.hasES6Syntax() && processDefaultExportForLegacyCompatibility
    ) {
      final JSElement defaultExport = ES6PsiUtil.findDefaultExport(jsFile);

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

  /**
   * Resolves export default name to the local declaration of name. Without a reference name, the
   * stub-safe exported element is returned; null when neither exists.
   */
  @Nullable
  private static PsiElement resolveExportAssignmentLocally(JSExportAssignment defaultExport) {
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
   * Processes both module.exports and exports as static local namespaces of the reference's file,
   * so either spelling yields the module's exported members.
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

  /**
   * Overridable accessor; the base returns the evaluator's own context.
   */
  @NotNull
  protected JSEvaluateContext getEvaluationContext() {
    return myContext;
  }

  /**
   * Adds the type a function contributes in the current apply context and returns whether a type
   * was added.
   */
  protected boolean processFunction(@NotNull final JSFunction function) {

    // With AST access forbidden, the top element decides. A call gives the return type computed
    // from the function hierarchy, and a new gives the constructor-name type, each added with that
    // element removed. Otherwise a local namespace named after the function is added. This path
    // always reports success.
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
    // A pending call or new means the function's result is wanted rather than the function value.
    final boolean inCall = elementToApply instanceof JSApplyCallElement || elementToApply instanceof JSApplyInstanceContextElement;
    boolean hasSomeType;

    // A getter's type is its return type, resolved against the processed reference.
    if (function.isGetProperty()) {
      final JSType returnType = JSFunctionImpl.getReturnTypeInContext(function, myContext.getProcessedExpression(), getContextualExpectedTypeKind());

      if (returnType != null) {
        addType(returnType, null);
      }

      hasSomeType = (returnType != null);
    }
    else if (function.isSetProperty()) {
      // A setter's type is the type of its parameter.
      final JSType parameterType = JSResolveUtil.getTypeFromSetAccessor(function);

      if (parameterType != null) {
        addType(parameterType, null);
      }

      hasSomeType = (parameterType != null);
    }
    else if (!inCall) {
      final JSTypeSource source = JSTypeSourceFactory.createTypeSource(function, false);

      // Outside calls, the function itself is the value. A TypeScript function gets a function
      // type built from its signature.
      if (source.getLanguage() == JSTypeSource.SourceLanguage.TS) {
        addType(TypeScriptTypeParser.buildFunctionType(function), function);
      }
      else {
        final JSExpression returned;

        // A JavaScript function in the current file that returns a single expression gets a
        // function type made of its parameters' type decorators and the type of that expression as
        // the return type.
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

          // A JavaScript function with a qualified name becomes the static named type of that
          // name; other functions get a plain function type in instance context.
          if (source.getLanguage() == JSTypeSource.SourceLanguage.JS) {
            final String name = function.getQualifiedName();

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
      // In a call or new, the top element is removed while the function's result is added: the
      // instance type for new, the return type from the function hierarchy for a call. The result
      // is false when that type is null.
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

  /**
   * Returns the instance type produced by calling the function with new. A class constructor gives
   * the class's instance type, an anonymous function under export default gives an explicitly
   * declared type whose text is the word default in quotes, and any other function gives an
   * instance namespace of its qualified or plain name. Null when no name is available.
   */
  @Nullable
  private static JSType getTypeFromConstructorName(@NotNull final JSFunction function) {
    JSClass parentClass;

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

  /**
   * Types a reference expression. Special JavaScript forms are handled first; then every resolve
   * result contributes, and jQuery-style chains may add more. With no type at all, the reference
   * is reported unknown or typed from its own name.
   */
  private void processRefExpr(@NotNull final JSReferenceExpression expression) {
    final String referenceName = expression.getReferenceName();
    // Foo.prototype outside TypeScript is evaluated as Foo with an instance element, so it reaches
    // Foo's instance members.
    if ("prototype".equals(referenceName) && !DialectDetector.isTypeScript(expression)) {
      final JSExpression exprQualifier = expression.getQualifier();

      if (exprQualifier instanceof JSReferenceExpression) {
        myContext.processWithJSElementToApply(JSApplyInstanceContextElement.INSTANCE, () -> processRefExpr((JSReferenceExpression)exprQualifier));
        return;
      }
    }

    // x.constructor in JavaScript is x's type with a static element on top, that is, the static
    // side of x's type.
    if ("constructor".equals(referenceName) && DialectDetector.isJavaScript(expression)) {
      JSExpression qualifier = expression.getQualifier();
      if (qualifier != null) {
        myContext.processWithJSElementToApply(JSApplyStaticContextElement.INSTANCE, () -> evaluateTypes(qualifier, JSEvaluateContext.JSEvaluationPlace.DEFAULT));
        return;
      }
    }

    // An explicit export reference in JavaScript yields the module's module.exports and exports
    // namespaces.
    if (JSSymbolUtil.isExplicitExportReference(expression) && DialectDetector.isJavaScript(expression)) {
      addDefaultExportNamespaces(expression, myContext, myTypeProcessor);
      return;
    }

    // Evaluates with the context's processed expression set to this reference; the result tells
    // whether any resolve result added a type.
    boolean hasSomeType = myContext.processExpression(expression, () -> {
      boolean typeAdded = false;
      final ResolveResult[] resolveResults = getResolveResultsFromQualifier(expression);

      // Too many resolve results (see shouldSkipProcessing) produce no type, and a resolve that is
      // not strict marks every following type as guessed.
      if (resolveResults.length > 0 && !shouldSkipProcessing(resolveResults)) {
        myContext.setTypeIsGuessed(myContext.isTypeGuessed() || !JSResolveUtil.isResolveStrict(expression, resolveResults));

        for (ResolveResult r : resolveResults) {
          final PsiElement element = r.getElement();
          if (element == null) continue;

          // The local import namespace is added for each result before the result's own type.
          addLocalNamespaceFromImport(referenceName, r);
          typeAdded |= addTypeFromResolveResult(element);
        }
      }

      return typeAdded;
    });

    // jQuery entry points and the other call-chain heuristics apply outside ActionScript, and they
    // count as a type.
    if (!DialectDetector.isActionScript(expression)) {
      JSReferenceExpression localQualifier = JSUtils.findRefExprThatStartCallChaining(expression);
      hasSomeType |= addAdditionalTypes(localQualifier, expression);
    }

    // With nothing found, new Unknown() is still typed from the reference's own name in instance
    // context; any other unresolved reference is reported unknown.
    if (!hasSomeType) {
      final JSType typeFromReferenceExpression = JSSymbolUtil.createTypeFromReferenceExpression(expression, JSTypeContext.STATIC);
      if (typeFromReferenceExpression != null && myContext.peekJSElementToApply() instanceof JSApplyInstanceContextElement) {
        addType(typeFromReferenceExpression, expression);
      } else {
        myTypeProcessor.setUnknownElement(expression);
      }
    }
  }

  /**
   * When the reference reached its target through an ES6 import specifier that declares the same
   * name, that local name is also added as a static namespace, with the import as source.
   */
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

  /**
   * Overridable resolve step; the base calls multiResolve with incompleteCode set to false.
   */
  @NotNull
  protected ResolveResult[] getResolveResultsFromQualifier(@NotNull final JSReferenceExpression qualifier) {
    return qualifier.multiResolve(false);
  }

  /**
   * For example, 19 results are always processed, while 20 or more are skipped unless they are the
   * parts of one TypeScript declaration merge.
   */
  private static boolean shouldSkipProcessing(@NotNull final ResolveResult[] resolveResults) {
    if (resolveResults.length < MAX_RESOLVE_RESULT_COUNT_TO_EVALUATE) {
      return false;
    }

    return !JSResolveUtil.isTypeScriptDeclarationMerging(resolveResults);
  }



  /**
   * Entry point for every resolved element. The context's source is set first, and later
   * type-guard narrowing uses it; proxy elements are replaced by their backing element.
   */
  protected final boolean addTypeFromResolveResult(@NotNull PsiElement resolveResult) {
    myContext.setSource(resolveResult);

    if (resolveResult instanceof TypeScriptProxyImplicitElementWithBackingItem) {
      resolveResult = ((TypeScriptProxyImplicitElementWithBackingItem)resolveResult).getBackingElement();
    }

    // Framework handlers get the first chance. Both overloads of each handler run because | does
    // not short-circuit, and the first handler that claims the element ends processing with true.
    for (FrameworkIndexingHandler handler : FrameworkIndexingHandler.getIndexingHandlers()) {
      if (handler.addTypeFromResolveResult(this, myContext, resolveResult) | 
          handler.addTypeFromResolveResult(this, resolveResult, false)) {
        return true;
      }
    }

    // A JSDoc alias on the element adds a static namespace of the alias, in addition to the
    // element's own type.
    final JSDocComment docComment = JSStubBasedPsiTreeUtil.findOwnDocComment(resolveResult);

    if (docComment != null) {
      final String alias = docComment.getAlias();

      if (alias != null) {
        addNamespace(JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.fromQualifiedName(alias), JSContext.STATIC, docComment), docComment);
      }
    }

    // Field variables, including parameters, take the variable path and always count as typed.
    if (resolveResult instanceof JSFieldVariable) {
      addTypeFromVariableResolveResult((JSFieldVariable)resolveResult);
      return true;
    }
    return addTypeFromElementResolveResult(resolveResult);
  }

  /**
   * Types a variable or parameter. The guessed flag and the size of the apply stack are saved
   * first, because the destructuring lookups below can push elements; both are restored at the end
   * of the normal path.
   */
  protected void addTypeFromVariableResolveResult(@NotNull JSFieldVariable jsVariable) {
    final JSReferenceExpression expression = myContext.getProcessedExpression();
    final boolean wasGuessed = myContext.isTypeGuessed();
    final int jsElementsToApplySize = myContext.getJSElementsToApply().size();
    JSType variableType = jsVariable.getType();
    // A destructuring type is not used directly; the variable's type is recomputed below from the
    // destructuring parent.
    boolean isDestructuringType = variableType instanceof JSDestructuringTypeImpl;

    if (isDestructuringType) {
      variableType = null;
    }

    // An untyped parameter in the current file may be an AMD module parameter; otherwise its type
    // comes from the context the function is used in.
    if (variableType == null && jsVariable instanceof JSParameter && isFromCurrentFile(jsVariable)) {
      if (addTypeFromAmdModuleReference((JSParameter)jsVariable)) {
        return;
      }

      variableType = JSContextTypeEvaluator.getParameterType((JSParameter)jsVariable, myContext, getContextualExpectedTypeKind()); // process parameter context
    }

    // A rest parameter whose element type is T is typed T[]; a rest type is instead unwrapped to
    // its iterable type.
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

      // Dialect hook for replacing this inside the variable's type.
      variableType = substituteThisType(variableType, jsVariable);

      // Enum-typed variables may be adjusted by dialects through modifyTypeForEnumType.
      if (variableType instanceof JSResolvableType) {
        JSResolvedTypeInfo resolvedType = ((JSResolvableType)variableType).resolveType();
        if (resolvedType.isEnum()) variableType = modifyTypeForEnumType((JSResolvableType)variableType, jsVariable);
      }

      JSType expanded = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(variableType);

      // A static import type with exactly one declaration is followed to that declaration as a
      // module target instead of being used as a type, and this method returns here.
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

      // For a variable in the current file, a JavaScript type inferred from code is not used; the
      // initializer is evaluated again below in the current context. Deferred require types are
      // kept.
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

        // A variable initialized with a function expression takes the function's type in the
        // current apply context.
        if (functionExpression != null) {
          processFunction(functionExpression);
        }
        else if (isFromCurrentFile(jsVariable)) {
          final boolean isTypeScript = DialectDetector.isTypeScript(jsVariable);
          JSInitializerOwner initializerOwner = null;
          // In TypeScript, a destructuring parent with a type annotation is searched with a
          // separate context. On success, the apply elements collected there are copied onto this
          // context's stack, so the declared type is applied through them.
          if (isTypeScript) {
            Condition<JSInitializerOwner> searchTypeDeclaration = owner -> owner instanceof JSTypeDeclarationOwner &&
                                                                           ((JSTypeDeclarationOwner)owner).getTypeElement() != null;
            final JSEvaluateContext context = new JSEvaluateContext(myContext.targetFile);
            final JSInitializerOwner parent = JSDestructuringUtil.findDestructuringParent(jsVariable, context, searchTypeDeclaration);
            if (searchTypeDeclaration.value(parent)) {
              initializerOwner = parent;
              for (JSApplyContextElement applyContextElement : StreamEx.of(context.getJSElementsToApply().descendingIterator())) {
                myContext.pushJSElementToApply(applyContextElement);
              }
            }
          }
          // Otherwise the nearest destructuring parent with its own initializer is searched,
          // passing this context.
          if (initializerOwner == null) {
            final Condition<JSInitializerOwner> condition = owner -> owner.hasOwnInitializer();
            initializerOwner = JSDestructuringUtil.findDestructuringParent(jsVariable, myContext, condition);
          }

          final JSInitializerOwner finalInitializerOwner = initializerOwner;
          JSExpression initializer =
            initializerOwner != null
            ? JSStubBasedPsiTreeUtil.forceAllowTreeLoading(initializerOwner.getContainingFile(), () -> finalInitializerOwner.getInitializer())
            : null;

          // A declared type found this way is marked guessed unless the variable itself carried a
          // destructuring type.
          if (isTypeScript &&
              initializerOwner instanceof JSTypeDeclarationOwner && ((JSTypeDeclarationOwner)initializerOwner).getTypeElement() != null) {
            myContext.setTypeIsGuessed(!isDestructuringType);
            addType(((JSTypeDeclarationOwner)initializerOwner).getType(), initializerOwner);
          }

          else if (initializer != null) {
            boolean isConst = jsVariable.isConst();

            // A const initializer is evaluated as it is.
            if (isConst) {
              addTypeFromInitializer(initializer);
            }
            else {
              // A non-TypeScript variable declared outside any block or function, such as a
              // top-level var, is marked guessed.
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
            // A for-in or for-of variable without a type is typed from its loop.
            final PsiElement forOf = JSResolveUtil.findParent(jsVariable);
            variableType = addLoopVariable(expression, jsVariable, (JSForInStatement)forOf);
          }
          else if (expression != null && variableType == null) {
            // With only the reference left, the type guard alone may give a type, for example
            // after a typeof test.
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
          // For a variable in another file, its initializer or stub is evaluated with AST access
          // forbidden, so that file's tree is not loaded.
          JSExpression initializer = jsVariable.getInitializerOrStub();
          if (initializer != null) {
            getEvaluationContext().withAstAccessForbidden(() -> {
              evaluateCachedTypes(initializer);
            });
          }
        }
      }

      // The variable's qualified name is also added as a namespace, unless it has a destructuring
      // type or a strict declared type was used.
      if (!isDestructuringType && (!useVariableType || !JSTypeUtils.isStrictType(variableType))) {
        final JSNamespace namespace = getNamespaceFromQualifiedNamedElement(jsVariable, false);
        addNamespace(namespace, jsVariable);
      }
      restoreEvaluationContextApplingElementsSize(jsElementsToApplySize);
      myContext.setTypeIsGuessed(wasGuessed);
    }

  /**
   * Pops elements until the stack is back to the saved size.
   */
  private void restoreEvaluationContextApplingElementsSize(int sizeBefore) {
    while (myContext.getJSElementsToApply().size() > sizeBefore) {
      myContext.popJSElementToApply();
    }
  }

  /**
   * Dialect hook; the base leaves enum types as they are.
   */
  protected JSType modifyTypeForEnumType(@NotNull JSResolvableType type, @NotNull JSFieldVariable jsVariable) {
    return type;
  }

  /**
   * Returns the type narrowed by the guards around the expression when the guard checker supports
   * this expression and element, otherwise the preprocessed type unchanged.
   */
  @Nullable
  public static JSType getTypeFromTypeGuard(@NotNull PsiElement namedElement,
                                            @Nullable JSReferenceExpression expression,
                                            @Nullable JSType preprocessedType,
                                            @Nullable PsiElement resolvedElement) {
    if (expression != null && JSTypeGuardChecker.isAvailable(expression, namedElement)) {
      return JSTypeGuardChecker.createGuard(expression, preprocessedType, resolvedElement).getNarrowedType();
    }
    return preprocessedType;
  }

  /**
   * Null is ignored. The in-call flag records whether the initializer's value will still be
   * called, indexed or accessed.
   */
  private void addTypeFromInitializer(@Nullable JSExpression initializer) {
    if (initializer == null) return;
    final boolean inCall = !myContext.isJSElementsToApplyEmpty();
    // A TypeScript initializer uses its type in isolation, with the explicit-type marker as
    // source.
    if (DialectDetector.isTypeScript(initializer)) {
      final JSType contextType = getExpressionTypeInContext(initializer);
      if (contextType != null) addType(contextType, EXPLICIT_TYPE_MARKER_ELEMENT);
    }
    else if (!inCall && JSSymbolUtil.isNullLiteral(initializer)) {
      // A JavaScript null initializer outside a call adds any, with a source that is not strict,
      // instead of the null type.
      addType(JSAnyType.get(initializer, false), initializer);
    }
    else if (!DialectDetector.isJavaScript(initializer) ||
             !(initializer instanceof JSObjectLiteralExpression) ||
             !((JSObjectLiteralExpression)initializer).isEmpty()) {
      // An empty JavaScript object literal {} adds nothing; any other initializer is evaluated
      // through the cache.
      evaluateCachedTypes(initializer);
    }
  }

  /**
   * Types a destructuring pattern from its nearest owner that has an initializer or a type
   * annotation, or is a parameter. One owner can contribute through more than one of the branches
   * below.
   */
  private void evaluateDestructuringContainer(@NotNull JSDestructuringContainer destructuringContainer) {
    JSInitializerOwner owner = JSDestructuringUtil.findDestructuringParent(destructuringContainer, myContext,
                                                                           item -> item.hasOwnInitializer() ||
                                                                                   item instanceof JSTypeDeclarationOwner &&
                                                                                   ((JSTypeDeclarationOwner)item).getTypeElement() != null ||
                                                                                   item instanceof JSParameterListElement);
    if (owner == null) return;

    if (owner instanceof JSTypeDeclarationOwner && ((JSTypeDeclarationOwner)owner).getTypeElement() != null) {
      addType(((JSTypeDeclarationOwner)owner).getType(), owner);
    }

    // The initializer's type is marked guessed unless the owner's declared type is a destructuring
    // type; the tree is loaded to read the initializer if needed.
    if (owner.hasOwnInitializer()) {
      boolean wasGuessed = myContext.isTypeGuessed();
      if (!(owner instanceof JSTypeDeclarationOwner) ||
          !(((JSTypeDeclarationOwner)owner).getType() instanceof JSDestructuringTypeImpl)) {
        myContext.setTypeIsGuessed(true);
      }

      addTypeFromInitializer(
        JSStubBasedPsiTreeUtil.forceAllowTreeLoading(owner.getContainingFile(), () -> owner.getInitializer())
      );

      myContext.setTypeIsGuessed(wasGuessed);
    }

    // A parameter that ES6PsiUtil links to a dynamic import call gets that module's type; other
    // parameters use the expected parameter type from their context.
    if (owner instanceof JSParameterListElement) {
      final ES6ImportCall importCall = ES6PsiUtil.getImportCallIfContinuationParameter((JSParameterListElement)owner);
      if (importCall != null) {
        addTypeFromImportCall(importCall);
      }
      else {
        addType(JSContextTypeEvaluator.getParameterType((JSParameterListElement)owner, myContext, JSExpectedTypeKind.EXPECTED), owner);
      }
    }
  }

  /**
   * Dialect hook for replacing this in a variable's type; the base returns the type unchanged.
   */
  protected JSType substituteThisType(JSType type, JSFieldVariable jsVariable) {
    return type;
  }

  /**
   * For a parameter bound to an entry of a require array, the literal's module references are
   * resolved to the modules with highest priority, and each adds its type; true if any did.
   */
  protected boolean addTypeFromAmdModuleReference(@NotNull JSParameter parameter) {
    boolean result = false;
    final JSLiteralExpression amdModuleReference = JSSymbolUtil.getParameterInitializationIfRequireArgument(parameter);

    if (amdModuleReference != null) {
      PsiReference[] references = amdModuleReference.getReferences();
      final Collection<PsiElement> modules = JSFileReferencesUtil.getMostPriorityModules(parameter, references);

      for (PsiElement resolve : modules) {
        result |= addTypeFromAmdModule(amdModuleReference, resolve);
      }
    }
    return result;
  }

  /**
   * A resolved AMD target is a file or a module function expression. A file with a default AMD
   * module uses that function, and a file without one is processed as a module file. A function
   * expression also adds the static named type of the unified module name.
   */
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

    // The module function is evaluated as if called, giving its return value, and its exports
    // namespace is added as well.
    if (moduleInitializer != null) {
      final JSFunctionExpression finalModuleInitializer = moduleInitializer;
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

  /**
   * Overridable; by default any non-null declared type is used.
   */
  protected boolean useVariableType(JSType type) {
    return type != null;
  }

  /**
   * Compares original files, so a non-physical copy compares equal to the file it was copied from.
   * The processed reference's file is preferred, then the target file.
   */
  public boolean isFromCurrentFile(@NotNull final PsiElement element) {
    PsiElement context = myContext.getProcessedExpression();
    if (context == null) context = myContext.targetFile;
    return context != null &&
           context.getContainingFile().getOriginalFile().isEquivalentTo(element.getContainingFile().getOriginalFile());
  }

  /**
   * Three routes: with AST access forbidden and a stub present, the stub-safe path; with AST
   * access and an empty stack, the cached result is replayed; otherwise the expression is
   * evaluated directly under the guard, because the cache holds types computed with an empty
   * stack.
   */
  private void evaluateCachedTypes(@NotNull JSExpression expression) {
    if (!myContext.isAstAccessAllowed() &&
        expression instanceof StubBasedPsiElementBase &&
        (((StubBasedPsiElementBase<?>)expression).getStub() != null)) {
      doEvaluateTypesStubSafely(expression);
    }
    else {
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

  /**
   * Only functions, calls, class expressions and object literals can be typed without the AST;
   * other expressions add nothing.
   */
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

  /**
   * Hook for dialects with class expressions; the base adds nothing.
   */
  public void addTypeFromClassExpression(JSClassExpression<?> classExpression) {}

  /**
   * Callers must call this only with an instance element on top, as the assert states. The base
   * adds the class candidate and reports success.
   */
  protected boolean processInstanceContextForClass(@NotNull JSClass jsClass) {
    final JSApplyContextElement peek = myContext.peekJSElementToApply();
    assert peek instanceof JSApplyInstanceContextElement;

    addTypeFromClassCandidate(jsClass);
    return true;
  }

  /**
   * Adds a type for a resolved element according to its kind and returns whether it counts as
   * typed. Order matters: a class under new is checked before a plain class, and the dialect hook
   * runs before generic functions and named elements.
   */
  protected boolean addTypeFromElementResolveResult(@Nullable PsiElement resolveResult) {
    boolean hasSomeType = false;
    if (resolveResult instanceof TypeScriptMergedTypeImplicitElement) {
      addTypeFromMergedElementResolveResult((TypeScriptMergedTypeImplicitElement)resolveResult);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSImplicitElement) {
      JSImplicitElement implicitElement = (JSImplicitElement)resolveResult;
      addTypeFromImplicitElementResolveResult(implicitElement);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSProperty) {
      hasSomeType = addTypeFromProperty((JSProperty)resolveResult);
    }
    else if (resolveResult instanceof JSClass && myContext.peekJSElementToApply() instanceof JSApplyInstanceContextElement) {
      // A class under new is handled by processInstanceContextForClass, which dialects can
      // override.
      hasSomeType = processInstanceContextForClass((JSClass)resolveResult);
    }
    else if (resolveResult instanceof JSClass) {
      addTypeFromClassCandidate((JSClass)resolveResult);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSFunction &&
             ((JSFunction)resolveResult).isConstructor() &&
             resolveResult.getContext() instanceof JSClass) {
      // A class constructor stands for its class.
      addTypeFromClassCandidate((JSClass)resolveResult.getContext());
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSObjectLiteralExpression) {
      // An object literal adds its type but does not count as typed.
      addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)resolveResult, false);
    }
    else if (resolveResult instanceof JSDefinitionExpression) {
      JSType parameterType = null;
      PsiElement resolveResultParent;
      // A for-in or for-of loop variable assigned without a declaration is typed from the loop;
      // otherwise the rules of the definition apply.
      if ((resolveResultParent = resolveResult.getParent()) instanceof JSForInStatement &&
          resolveResult == ((JSForInStatement)resolveResultParent).getVariableExpression()) {
        parameterType = addLoopVariable(myContext.getProcessedExpression(), resolveResult, (JSForInStatement)resolveResultParent);
      }

      if (parameterType == null) {
        addTypeFromDefExpr((JSDefinitionExpression)resolveResult);
      }
      hasSomeType = true;
    }
    else if (addTypeFromDialectSpecificElements(resolveResult)) {
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSFunction) {
      if (processFunction((JSFunction)resolveResult)) hasSomeType = true;
    }
    else if (resolveResult instanceof JSNamedElement) {
      // Any other named element contributes the static named type of its qualified or plain name,
      // without counting as typed.
      String name = getElementQName((JSNamedElement)resolveResult);
      if (name != null) {
        JSType jsType = JSNamedTypeFactory.createType(name, JSTypeSourceFactory.createTypeSource(resolveResult, false), JSContext.STATIC);
        addType(jsType, resolveResult);
      }
    }
    else if (resolveResult instanceof JSLiteralExpression) {
      addTypeFromLiteralExpression((JSExpression)resolveResult);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JsonElement) {
      applyContextAndProcessResolvedElement(resolveResult);
      hasSomeType = true;
    }
    else if (resolveResult instanceof JSFile) {
      addTypeFromModuleFile((JSFile)resolveResult);
      hasSomeType = true;
    }
    return hasSomeType;
  }

  /**
   * Appends type from given resolveResult
   */
  private void addTypeFromImplicitElementResolveResult(@NotNull JSImplicitElement resolveResult) {
    // Local implicit elements use their stored type, with their parent as source; other elements
    // use their type string when they have one.
    boolean typeAdded = false;

    if (resolveResult instanceof JSLocalImplicitElementImpl) {
      // local variables, parameters
      PsiElement owner = resolveResult.getParent();
      JSType jsType = ((JSLocalImplicitElementImpl)resolveResult).getJSType();
      addType(jsType, owner);
      return;
    }

    String typeString = resolveResult.getTypeString();
    JSType type;
    if (typeString != null) {
      type = JSTypeUtils.createType(typeString, JSTypeSourceFactory.createTypeSource(resolveResult, true));
      addType(type, resolveResult);
      typeAdded = true;
    }
    // Without a type string, an element whose kind provides a namespace adds the static named type
    // of its qualified name. In every other case, including when a type string was added, a static
    // namespace of its qualified name is added.
    if (!typeAdded && resolveResult.getType().providesNamespace()) {
      JSTypeSource typeSource =
        JSTypeSourceFactory.createTypeSource(resolveResult, resolveResult.isNamespaceExplicitlyDeclared());
      JSType jsType = JSNamedTypeFactory.createType(resolveResult.getQualifiedName(), typeSource, JSContext.STATIC);
      addType(jsType, resolveResult);
    }
    else {
      JSNamespace namespace = JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.fromQualifiedNamedElement(resolveResult), JSContext.STATIC, resolveResult, resolveResult.isNamespaceExplicitlyDeclared());
      addNamespace(namespace, resolveResult);
    }
  }

  /**
   * When the merged declaration is being called or constructed and its explicit element is a
   * function, generics are resolved against that call. The source is the parent of the explicit
   * element.
   */
  private void addTypeFromMergedElementResolveResult(TypeScriptMergedTypeImplicitElement resolveResult) {
    PsiElement explicitElement = resolveResult.getExplicitElement();
    JSType jsType = resolveResult.getJSType();
    JSApplyContextElement elementToApply = myContext.peekJSElementToApply();
    boolean inCall = elementToApply instanceof JSApplyCallElement ||
                     elementToApply instanceof JSApplyInstanceContextElement &&
                     ((JSApplyInstanceContextElement)elementToApply).getNewExpression() != null;
    if (inCall && explicitElement instanceof JSFunction) {
      JSExpression methodExpression = elementToApply instanceof JSApplyCallElement ? ((JSApplyCallElement)elementToApply).getMethodExpression()
                                                                                   : ((JSApplyInstanceContextElement)elementToApply).getNewExpression();
      jsType = JSDialectSpecificHandlersFactory.forElement(methodExpression)
        .getGenericTypeEvaluator()
        .evaluateGenerics(jsType, methodExpression, explicitElement);
    }
    PsiElement source = explicitElement == null ? null : explicitElement.getParent();
    addType(jsType, source);
  }

  /**
   * Adds a property's type and returns whether one was added. A declared type ends the work unless
   * it is a record type, in which case the initializer is still examined; a resolved initializer
   * reference also ends it.
   */
  private boolean addTypeFromProperty(@NotNull JSProperty property) {
    boolean typeAdded = false;
    boolean skipEvaluatingProps = false;
    JSType jsType = property.getType();

    if (jsType != null) {  // explicitly typed property
      addType(jsType, property);
      typeAdded = true;
      skipEvaluatingProps = !(jsType instanceof JSRecordType);
    }
    else if (tryAddTypeFromInitializerReference(property)) {
      typeAdded = true;
      skipEvaluatingProps = true;
    }

    if (!skipEvaluatingProps) {
        JSFunction functionInitializer = property.tryGetFunctionInitializer();
        JSObjectLiteralExpression objectLiteralExpression = property.getObjectLiteralExpressionInitializer();
        boolean providesNamespace = (functionInitializer != null && !functionInitializer.isGetProperty() &&
                                     !functionInitializer.isSetProperty())
                                    || objectLiteralExpression != null;
        boolean isTypeScript = DialectDetector.isTypeScript(property);

        // In JavaScript, a property initialized with a plain function or an object literal
        // provides a namespace; a JSDoc class tag marks it as a class.
        if (!isTypeScript && providesNamespace) {
          JSDocComment docComment = JSStubBasedPsiTreeUtil.findDocComment(property);
          final JSNamespace type =
            JSNamedTypeFactory.buildProvidedNamespace(property, docComment != null && docComment.isClassExplicitly());
          if (type != null) {
            addType(type, property);
            typeAdded = true;
          }
        }
        if (functionInitializer == null && objectLiteralExpression == null) {
            // if property has complex initializer, we should evaluate it
            if (isFromCurrentFile(property)) {
              // A plain value is evaluated only in the current file.
              JSExpression value;
              if (((value = property.getValue()) != null)) {
                evaluateCachedTypes(value);
              }
            }
        }
        else if (functionInitializer != null) {
          // A function initializer is typed in the current apply context, so a pending call yields
          // its return type.
          typeAdded |= processFunction(functionInitializer);
        }
        else {
          addTypeFromObjectLiteralExpression(objectLiteralExpression, false);
        }
    }

    return typeAdded;
  }

  @NotNull
  protected JSNamespace getNamespaceFromQualifiedNamedElement(@NotNull JSQualifiedNamedElement element, boolean isStrict) {
    // The namespace is local when the element has a lexical scope.
    boolean isLocal = JSUseScopeProvider.getLexicalScope(element) != null;
    JSQualifiedNameImpl qualifiedName = JSQualifiedNameImpl.fromQualifiedNamedElement(element);
    return JSNamedTypeFactory.createNamespace(qualifiedName, JSContext.STATIC, element, isStrict, true, isLocal);
  }

  /**
   * Dialect hook for classes; the base adds nothing.
   */
  protected void addTypeFromClassCandidate(@NotNull JSClass resolveResult) {
  }

  /**
   * Types a loop variable; a missing statement gives null. A for-each loop adds each component
   * type of the collection and returns the first one; a for-in loop adds a string-like key type.
   */
  @Nullable
  private JSType addLoopVariable(@Nullable JSReferenceExpression expression,
                                 @NotNull PsiElement element,
                                 @Nullable JSForInStatement forInStatement) {
    if (forInStatement == null) {
        return null;
    }

    if (forInStatement.isForEach()) {
      List<JSType> types = getComponentTypeFromArrayExpression(expression, forInStatement.getCollectionExpression());
      for (JSType type : types) {
        addType(type, expression);
      }
      return ContainerUtil.getFirstItem(types);
    }

    // for a in collection -> a:String
    JSType parameterType = new JSForInStringType(JSTypeSourceFactory.createTypeSource(element, true), JSTypeContext.INSTANCE);
    addType(parameterType, element);
    return parameterType;
  }

  protected boolean addTypeFromDialectSpecificElements(PsiElement resolveResult) {
    return false;
  }

  /**
   * Adds every component type and returns it only when there is exactly one, so callers can tell
   * one clear type from several.
   */
  @Nullable
  public final JSType addComponentTypeFromArrayExpression(@Nullable final JSExpression rawqualifier, @Nullable JSExpression collectionExpression) {
    List<JSType> types = getComponentTypeFromArrayExpression(rawqualifier, collectionExpression);
    for (JSType type : types) {
      addType(type, rawqualifier);//can add more than one type
    }
    return types.size() == 1 ? ContainerUtil.getFirstItem(types) : null;
  }

  /**
   * Computes the component types of a collection, such as the elements of an array. Resolve
   * processors also receive the exact elements of literal arrays.
   */
  @NotNull
  protected List<JSType> getComponentTypeFromArrayExpression(final @Nullable JSExpression rawqualifier, final @Nullable JSExpression collectionExpression) {
    if (collectionExpression == null) return ContainerUtil.emptyList();

    JSTypeEvaluationResult result = getTypeEvaluationResultInContext(collectionExpression);
    if (result == null) {
      return ContainerUtil.emptyList();
    }

    List<JSTypeEvaluationResult.JSTypeEvaluationResultElement> results = result.getResults();
    JSType type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(result.getType());

    // For a[i] with a numeric literal index, the index is used only when it is a whole number in
    // the range 0 to Integer.MAX_VALUE; a[1.5] leaves it at -1.
    if (myTypeProcessor instanceof ResolveProcessor) {
      int index = -1;

      if (rawqualifier instanceof JSIndexedPropertyAccessExpression) {
        JSExpression indexExpression = ((JSIndexedPropertyAccessExpression)rawqualifier).getIndexExpression();
        if (indexExpression instanceof JSLiteralExpression && ((JSLiteralExpression)indexExpression).isNumericLiteral()) {
          Object value = ((JSLiteralExpression)indexExpression).getValue();

          // The value of a numeric literal is a Double, a Long or a BigInteger.
          assert value instanceof Double || value instanceof Long || value instanceof BigInteger : indexExpression.getText();

          if ((value instanceof Long && ((Long)value >= 0 && (Long)value <= Integer.MAX_VALUE))) {
            index = Math.toIntExact((Long)value);
          }
          else if ((value instanceof BigInteger && ((BigInteger)value).compareTo(BigInteger.ZERO) >= 0 &&
                    ((BigInteger)value).compareTo(JSLiteralExpressionImpl.INT_MAX_VALUE_AS_BIGINT) <= 0)) {
            index = ((BigInteger)value).intValueExact();
          }
        }
      }

      boolean processed = false;
      for (JSTypeEvaluationResult.JSTypeEvaluationResultElement element: results) {
        PsiElement source = element.getSource();
        // A JSON file is examined through its top-level value.
        if (source instanceof JsonFile) source = ((JsonFile)source).getTopLevelValue();

        if (source instanceof JSArrayLiteralExpression)  {
          JSExpression[] expressions = ((JSArrayLiteralExpression)source).getExpressions();

          // An index in range picks that element's resolve result; otherwise every object-literal
          // element of the array is added.
          if (index >=0 && index < expressions.length) {
            addTypeFromElementResolveResult(expressions[index]);
            processed = true;
          }
          else {
            for(JSExpression expr: expressions) {
              if (expr instanceof JSObjectLiteralExpression) {
                addTypeFromObjectLiteralExpression((JSObjectLiteralExpression)expr, false);
                processed = true;
              }
            }
          }
        }
        else if (source instanceof JsonArray) {
          // A JSON array is used only with an index in range.
          List<JsonValue> values = ((JsonArray)source).getValueList();
          if (index >=0 && index < values.size()) {
            applyContextAndProcessResolvedElement(values.get(index));
            processed = true;
          }
        }
      }

      // If no literal source matched, a tuple type that has a type at the index yields that type
      // alone.
      if (!processed && type instanceof JSTupleType && ((JSTupleType)type).hasTypeByIndex(index)) {
        return Collections.singletonList(((JSTupleType)type).getTypeByIndex(index));
      }
    }
    return getComponentTypeFromProcessor(rawqualifier, type);
  }

  /**
   * Adds each component type of the given type and returns the single one, or null.
   */
  @Nullable
  public final JSType addComponentTypeFromProcessor(@Nullable JSExpression rawqualifier, @Nullable JSType type) {
    List<JSType> types = getComponentTypeFromProcessor(rawqualifier, type);

    for (JSType jsType : types) {
      if (type != null) {
        addType(jsType, rawqualifier);
      }
    }
    return types.size() == 1 ? ContainerUtil.getFirstItem(types) : null;
  }

  /**
   * The result is never empty: without any component type it is a single any, with a source that
   * is not strict.
   */
  @NotNull
  protected List<JSType> getComponentTypeFromProcessor(final @Nullable JSExpression rawqualifier, final @Nullable JSType type) {

    List<JSType> result = getComponentTypeWithExpandingComposite(rawqualifier, type);
    return result.isEmpty() ? ContainerUtil.<JSType>newArrayList(JSAnyType.get(rawqualifier, false)) : result;
  }

  /**
   * Unions are split and each member's components collected, so string[] | number[] yields string
   * and number. A component is strict only when both the container and the component are strict.
   */
  @NotNull
  protected final List<JSType> getComponentTypeWithExpandingComposite(@Nullable JSExpression rawqualifier, @Nullable JSType type) {
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (type == null) return ContainerUtil.emptyList();
    if (type instanceof JSCompositeTypeImpl) {
      List<JSType> result = ContainerUtil.newArrayList();
      for(JSType typeOption:((JSCompositeTypeImpl)type).getTypes()) {
        result.addAll(getComponentTypeFromProcessor(rawqualifier, typeOption));
      }
      return result;
    }

    JSTypeSource prevSource = type.getSource();
    type = JSTypeUtils.getIndexableComponentType(type);
    if (type == null) return ContainerUtil.emptyList();

    type = JSTypeUtils.copyWithStrict(type, prevSource.isStrict() && type.isSourceStrict());
    return Collections.singletonList(type);
  }

  /**
   * Receives an PsiElement of type JSLiteralExpression and checks its intrinsic type.
   */
  protected void addTypeFromLiteralExpression(@NotNull JSExpression rawqualifier) {
    // A string literal in a contextual position may first become a property-key literal type,
    // through a tagged literal or the contextual type. Otherwise the literal's own type is added,
    // and an expression with no constant type is reported unknown.
    JSType type = getTypeFromConstant(rawqualifier);
    if (type != null) {
      if (type instanceof JSStringLiteralTypeImpl && getContextualExpectedTypeKind() == JSExpectedTypeKind.CONTEXTUAL) {
        PsiElement parent = rawqualifier.getParent();
        JSType keyType =
          TypeScriptLiteralKeyUtil.modifyStringLiteralTypeForTaggedLiteralType(rawqualifier, (JSStringLiteralTypeImpl)type, parent);
        if (keyType != null) {
          addType(keyType, rawqualifier);
          return;
        }
        keyType = TypeScriptLiteralKeyUtil.modifyStringLiteralTypeByContextualType(rawqualifier, (JSStringLiteralTypeImpl)type);
        if (keyType != null) {
          addType(keyType, rawqualifier);
          return;
        }
      }

      addType(type, rawqualifier);
    }
    else {
      myTypeProcessor.setUnknownElement(rawqualifier);
    }
  }

  /**
   * Returns a literal or named type for a constant expression, or null. Type names are compared
   * with ==, which holds because every name comes from a string literal, and Java interns string
   * literals.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public static JSType getTypeFromConstant(@NotNull final JSExpression rawqualifier) {
    if (rawqualifier instanceof JSEmptyExpression) {
      return createConstantNamedType("undefined", rawqualifier);
    }

    String type = detectTypeByExpression(rawqualifier);
    // In ActionScript, number text without a dot is int, so 42 is int and 4.2 is number.
    if (type == "number" && DialectDetector.isActionScript(rawqualifier)) {
      final String text = getConstantLiteralText(rawqualifier);
      if (text != null && text.indexOf('.') == -1) {
        return createConstantNamedType("int", rawqualifier);
      }
      else {
        return createConstantNamedType(type, rawqualifier);
      }
    }
    else if (type == "number" && isBigIntLiteral(rawqualifier)) {
      // A numeric literal that is a bigint literal, with or without a sign, becomes bigint.
      type = "bigint";
    }

    // XML literals are not typed in TypeScript or JSX.
    if ((type == "XMLList" || type == "XML") &&
        (DialectDetector.isTypeScript(rawqualifier) || DialectDetector.isJSX(rawqualifier))) {
      return null;
    }

    // Literal types are made for strings in every dialect, and for numbers, booleans and bigints
    // only in TypeScript; JavaScript numbers get the named type number.
    if (type == "string" ||
        ((type == "number" || type == "boolean" || type == "bigint") &&
         DialectDetector.isTypeScript(rawqualifier))) {
      final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
      // A JavaScript string longer than 4096 characters is typed as plain string.
      if (type == "string" && !DialectDetector.isTypeScript(rawqualifier) && rawqualifier.getTextLength() > 4096) {
        // very long strings get a plain string type instead of a literal type
        return new JSStringType(true, typeSource, JSTypeContext.INSTANCE);
      }
      String literalText = getConstantLiteralText(rawqualifier);

      if (literalText == null) literalText = "";

      // The first and last characters are the quotes, so 'ab' gives the literal type ab.
      if (type == "string" && literalText.length() >= 2) {
        final String literal = literalText.substring(1, literalText.length() - 1); // unquote
        return new JSStringLiteralTypeImpl(literal, true, typeSource);
      }

      if (type == "boolean" && ("true".equals(literalText) || "false".equals(literalText))) {
        return new JSBooleanLiteralTypeImpl("true".equals(literalText), true, typeSource);
      }

      // The text keeps its sign, so -5 parses to -5; text that cannot be parsed falls back to the
      // named type.
      if (type == "number" && literalText.length() > 0) {
        Double literal = JSNumberParser.tryParseNumericValue(literalText, true);
        if (literal != null) {
          return new JSNumberLiteralTypeImpl(literal, true, typeSource, literalText);
        }
      }

      if (type == "bigint" && literalText.length() > 0) {
        BigInteger literal = JSNumberParser.tryParseBigInt(literalText);
        if (literal != null) {
          return new JSBigIntLiteralTypeImpl(literal, true, typeSource, literalText);
        }
      }
    }

    // Types without a literal form, such as RegExp, null or undefined, are strict named types.
    return type != null ? createConstantNamedType(type, rawqualifier) : null;
  }

  /**
   * Strips one leading plus or minus before checking, and requires the BIG_INT language feature.
   */
  private static boolean isBigIntLiteral(@NotNull JSExpression rawqualifier) {
    if (rawqualifier instanceof JSPrefixExpression) {
      final IElementType sign = ((JSPrefixExpression)rawqualifier).getOperationSign();
      if (sign == JSTokenTypes.PLUS || sign == JSTokenTypes.MINUS) {
        rawqualifier = ((JSPrefixExpression)rawqualifier).getExpression();
      }
    }
    return rawqualifier instanceof JSLiteralExpression && ((JSLiteralExpression)rawqualifier).isBigInteger() &&
           DialectDetector.hasFeature(rawqualifier, JSLanguageFeature.BIG_INT);
  }

  @NotNull
  private static JSType createConstantNamedType(@NotNull String name, @NotNull JSExpression rawqualifier) {
    final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(rawqualifier, true);
    return JSNamedTypeFactory.createType(name, typeSource, JSContext.INSTANCE);
  }

  /**
   * Classifies an expression by its first token. A literal with a sign is number, the string
   * tokens including the backquote are string, and null and undefined are typed only outside
   * ActionScript. Any other token gives null.
   */
  @Nullable
  @SuppressWarnings("ConstantConditions")
  private static String detectTypeByExpression(@NotNull JSExpression rawqualifier) {
    if (rawqualifier instanceof JSPrefixExpression && JSSymbolUtil.isLiteralOrLiteralWithSign(rawqualifier)) {
      return "number";
    }

    ASTNode node = rawqualifier.getNode();
    ASTNode childNode = node.getFirstChildNode();
    IElementType constantType = childNode != null ? childNode.getElementType() : null;
    if (constantType == JSTokenTypes.STRING_LITERAL || constantType == JSTokenTypes.SINGLE_QUOTE_STRING_LITERAL || constantType == JSTokenTypes.BACKQUOTE) {
      return "string";
    }
    else if (constantType == JSTokenTypes.NUMERIC_LITERAL) {
      return "number";
    }
    else if (constantType == JSTokenTypes.REGEXP_LITERAL) {
      return "RegExp";
    }
    else if (constantType == JSTokenTypes.XML_START_TAG_START) {
      return "XML";
    }
    else if (constantType == JSTokenTypes.XML_START_TAG_LIST) {
      return "XMLList";
    }
    else if (constantType == JSTokenTypes.TRUE_KEYWORD || constantType == JSTokenTypes.FALSE_KEYWORD) {
      return "boolean";
    } else if (constantType == JSTokenTypes.NULL_KEYWORD && !DialectDetector.isActionScript(rawqualifier)){
      return "null";
    } else if (constantType == JSTokenTypes.UNDEFINED_KEYWORD && !DialectDetector.isActionScript(rawqualifier)) {
      return "undefined";
    }
    return null;
  }

  /**
   * Returns the text of the literal's first token, keeping a leading minus and dropping a leading
   * plus: -5 gives "-5" and +5 gives "5". Null if the prefix has no operand.
   */
  @Nullable
  private static String getConstantLiteralText(@NotNull JSExpression jsExpression) {
    String prefix = null;
    if (jsExpression instanceof JSPrefixExpression) {
      final IElementType sign = ((JSPrefixExpression)jsExpression).getOperationSign();
      if (sign == JSTokenTypes.MINUS) {
        prefix = "-";
      }
      jsExpression = ((JSPrefixExpression)jsExpression).getExpression();
    }

    if (jsExpression == null) {
      return null;
    }

    final ASTNode node = jsExpression.getNode();
    final ASTNode childNode = node.getFirstChildNode();
    final String text = childNode.getText();

    if (prefix != null && text.length() > 0) {
      return prefix + text;
    }
    else {
      return text;
    }
  }

  /**
   * Adds heuristic types for jQuery-style code outside TypeScript and returns whether any was
   * added.
   */
  private boolean addAdditionalTypes(@NotNull JSReferenceExpression localQualifier, @NotNull JSReferenceExpression qualifier) {
    if (DialectDetector.isTypeScript(localQualifier)) return false;

    boolean hasSomeType = false;

    // A call chain starting at $ or jQuery yields the jQuery type. A pending call element is
    // removed first, so $(...) itself is typed jQuery rather than as the return type of $.
    if (JSSymbolUtil.isAccurateReferenceExpressionName(localQualifier, "$") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(localQualifier, "jQuery") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(localQualifier, "jQuery", "$")) {
      JSApplyContextElement peek = myContext.peekJSElementToApply();
      Runnable addTypeRunnable = () -> addJQueryType(localQualifier);

      if (peek instanceof JSApplyCallElement) {
        myContext.processWithoutTopJSElementToApply(addTypeRunnable);
      }
      else {
        addTypeRunnable.run();
      }
      hasSomeType = true;
    }

    // A reference named $ or jQuery itself also yields HTMLElement, with a pending call element
    // removed in the same way.
    if (JSSymbolUtil.isAccurateReferenceExpressionName(qualifier, "$") ||
        JSSymbolUtil.isAccurateReferenceExpressionName(qualifier, "jQuery")) {
      // add $(<anything>) type
      JSApplyContextElement peek = myContext.peekJSElementToApply();
      Runnable addTypeRunnable = () -> {
        JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(localQualifier, false);
        addType(JSNamedTypeFactory.createType("HTMLElement", typeSource, JSContext.UNKNOWN), localQualifier);
      };

      if (peek instanceof JSApplyCallElement) {
        myContext.processWithoutTopJSElementToApply(addTypeRunnable);
      }
      else {
        addTypeRunnable.run();
      }
      hasSomeType = true;
    } else if ("getComponentById".equals(qualifier.getReferenceName())) {
      hasSomeType |= tryAddBindowsType(qualifier);
    }

    return hasSomeType;
  }

  /**
   * Adds the jQuery type with the given source, without type-guard narrowing.
   */
  private void addJQueryType(@NotNull PsiElement source) {
    final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(source, false);
    addType(JSNamedTypeFactory.createType("jQuery", typeSource, JSContext.UNKNOWN), source, true);
  }

  /**
   * Looks up the literal id among the implicit elements of the host XML file accepted by
   * JSTagContextBuilder.isBindowsXml, and types the call by the tag enclosing the first matching
   * element. The type goes straight to the processor, bypassing addType and the apply stack.
   */
  private boolean tryAddBindowsType(JSReferenceExpression qualifier) {
    final PsiElement element = qualifier.getParent();
    if (!(element instanceof JSCallExpression)) {
      return false;
    }

    final JSArgumentList argumentList = ((JSCallExpression)element).getArgumentList();
    if (argumentList == null) {
      return false;
    }

    final JSExpression[] expressions = argumentList.getArguments();
    if (expressions.length == 0 || !(expressions[0] instanceof JSLiteralExpression)) {
      return false;
    }

    final String val = StringUtil.unquoteString(expressions[0].getText());
    final PsiElement contextElement = qualifier.getContainingFile().getContext();

    if (contextElement != null) {
      final PsiFile containingFile = contextElement.getContainingFile();
      if (JSTagContextBuilder.isBindowsXml(containingFile)) {
        final JSIndexContent content = JSIndexContent.get(containingFile);
        Collection<JSImplicitElementsIndex.JSElementProxy> proxies = (Collection)content.getImplicitElements().get(val);
        if (proxies != null) {
          for (JSImplicitElementsIndex.JSElementProxy proxy : proxies) {
            final PsiElement elementAtOffset = proxy.toOffsetBasedImplicitElement(containingFile).getElementAtOffset();
            if (elementAtOffset != null) {
              final XmlTag tag = PsiTreeUtil.getParentOfType(elementAtOffset, XmlTag.class);

              if (tag != null) {
                JSType type = JSNamedTypeFactory.createType(
                  JSTagContextBuilder.getTypeName(tag),
                  JSTypeSourceFactory.createTypeSource(elementAtOffset, false),
                  JSContext.UNKNOWN
                );

                // The first proxy whose element lies inside a tag decides; later proxies are not
                // examined.
                myTypeProcessor.process(type, myContext, elementAtOffset);
                return true;
              }
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Prefers the qualified name and falls back to the plain name; null when neither exists.
   */
  @Nullable
  private static String getElementQName(JSNamedElement psiElement) {
    String name = null;
    if (psiElement instanceof JSQualifiedNamedElement) {
      name = ((JSQualifiedNamedElement)psiElement).getQualifiedName();
    }

    if (name == null) {
      name = psiElement.getName();
    }
    return name;
  }

  /**
   * With a pending property element, only that property is typed. For a rest destructuring
   * element, the whole literal's record type is passed through the element; otherwise the property
   * of that name is looked up and typed, and a missing property adds nothing. Without a property
   * element, the literal's record type is added.
   */
  protected void addTypeFromObjectLiteralExpression(JSObjectLiteralExpression expression, boolean evaluatePropertyTypes) {
    final JSApplyContextElement peek = myContext.peekJSElementToApply();

    if (peek instanceof JSApplyPropertyElement) {
      myContext.processWithoutTopJSElementToApply(() -> {
        if (peek instanceof JSApplyDestructuringPropertyElement &&
            ((JSApplyDestructuringPropertyElement)peek).getProperty().isRest()) {
          final JSType recordType = getObjectLiteralType(expression, evaluatePropertyTypes);
          JSApplyContextUtil.processProperty((JSApplyPropertyElement)peek, recordType, (newType, newElement) -> addType(newType, newElement));
        } else {
          JSProperty property = expression.findProperty(((JSApplyPropertyElement)peek).getName());
          if (property != null) {
            addTypeFromProperty(property);
          }
        }
      });
    }
    else {
      final JSType recordType = getObjectLiteralType(expression, evaluatePropertyTypes);
      addType(recordType, expression);
    }
  }

  /**
   * Builds the record type of an object literal; an ActionScript literal is plain Object.
   */
  @NotNull
  protected JSType getObjectLiteralType(JSObjectLiteralExpression expression, boolean evaluatePropertyTypes) {
    if (DialectDetector.isActionScript(expression)) {
      return new JSObjectType(
        JSTypeSourceFactory.createTypeSource(expression, false),
        JSTypeContext.UNKNOWN
      );
    }
    final JSElement[] properties = expression.getPropertiesIncludingSpreads();
    final JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(expression, true);

    // Named properties are keyed by name so later members replace earlier ones; index signatures
    // and other members are kept in a separate list.
    final Map<String, JSRecordType.TypeMember> propertyMembers = ContainerUtil.newHashMap();
    final List<JSRecordType.TypeMember> nonPropertyMembers = ContainerUtil.newArrayList();
    final List<JSType> syntheticStringIndexerTypes = ContainerUtil.newArrayList();
    final List<JSType> syntheticNumericIndexerTypes = ContainerUtil.newArrayList();
    final List<JSType> genericSpreadItems = ContainerUtil.newArrayList();
    boolean hasComputedProps = false;

    for (JSElement property : properties) {
      if (property instanceof JSProperty) {
        JSRecordType.PropertySignature member = getTypeMemberFromSimplePropertyValue(((JSProperty)property), evaluatePropertyTypes);
        if (member != null) {
          // A later member replaces an earlier one with the same name, so {a: 1, a: "x"} keeps the
          // second.
          propertyMembers.put(member.getMemberName(), member);
        }

        // Index signatures are built only when the literal has a computed property. String-typed
        // computed names feed the string indexer, number-typed ones feed both indexers, and
        // ordinary properties feed the string indexer.
        boolean hasComputedName = false;
        if (property instanceof JSComputedPropertyNameOwner) {
          final ES6ComputedName computedPropertyName = ((JSComputedPropertyNameOwner)property).getComputedPropertyName();
          if (computedPropertyName != null) {
            hasComputedName = true;
            hasComputedProps = true;

            final JSExpression jsExpression = computedPropertyName.getExpression();
            final JSType propNameType = getExpressionTypeInContext(jsExpression);
            final JSType propNameValuableType = JSTypeUtils.getValuableType(propNameType);

            if (propNameValuableType instanceof JSStringType) {
              ContainerUtil.addIfNotNull(syntheticStringIndexerTypes, getWidenedPropertyType(property));
            }

            if (propNameValuableType instanceof JSNumberType) {
              final JSType widenedPropertyType = getWidenedPropertyType(property);
              ContainerUtil.addIfNotNull(syntheticNumericIndexerTypes, widenedPropertyType);
              ContainerUtil.addIfNotNull(syntheticStringIndexerTypes, widenedPropertyType);
            }
          }
        }
        if (!hasComputedName) {
          ContainerUtil.addIfNotNull(syntheticStringIndexerTypes, getWidenedPropertyType(property));
        }
      }
      else if (property instanceof JSSpreadExpression && evaluatePropertyTypes) {
        final JSType spreadType = getObjectLiteralPropertyValueType(((JSSpreadExpression)property).getExpression());
        if (spreadType != null) {
          // A spread of any ends the building: TypeScript returns that any, JavaScript a record
          // whose string index maps to it. Members collected so far are dropped.
          if (spreadType instanceof JSAnyType) {
            final JSTypeSource source = spreadType.getSource();
            return spreadType.isTypeScript() ? spreadType : new JSRecordTypeImpl(
              source,
              Collections.singletonList(new JSRecordTypeImpl.IndexSignatureImpl(
                new JSStringType(true, source, JSTypeContext.INSTANCE),
                spreadType,
                JSRecordMemberSourceFactory.createSource(spreadType.getSourceElement())
              ))
            );
          } else if (JSTypeUtils.hasForeignGenericParameter(spreadType)) {
            // A spread whose type has a foreign generic parameter is not flattened but intersected
            // with the literal type at the end; other spreads have their members merged, with
            // named properties replacing earlier ones by name.
            genericSpreadItems.add(spreadType);
          } else {
            for (JSRecordType.TypeMember member : spreadType.asRecordType().getTypeMembers()) {
              if (member instanceof JSRecordType.PropertySignature) {
                propertyMembers.put(((JSRecordType.PropertySignature)member).getMemberName(), member);
              } else {
                nonPropertyMembers.add(member);
              }
            }
          }
        }
      }
    }

    // The string indexer maps to the union of all collected property types.
    if (hasComputedProps && syntheticStringIndexerTypes.size() > 0) {
      nonPropertyMembers.add(new JSRecordTypeImpl.IndexSignatureImpl(
        new JSStringType(true, typeSource, JSTypeContext.INSTANCE),
        JSCompositeTypeImpl.optimizeTypeIfComposite(new JSCompositeTypeImpl(typeSource, syntheticStringIndexerTypes)),
        (PsiElement)null)
      );
    }

    if (hasComputedProps && syntheticNumericIndexerTypes.size() > 0) {
      nonPropertyMembers.add(new JSRecordTypeImpl.IndexSignatureImpl(
        new JSNumberType(true, typeSource, JSTypeContext.INSTANCE),
        JSCompositeTypeImpl.optimizeTypeIfComposite(new JSCompositeTypeImpl(typeSource, syntheticNumericIndexerTypes)),
        (PsiElement)null)
      );
    }

    final JSFreshObjectLiteralTypeImpl literalType = new JSFreshObjectLiteralTypeImpl(
      typeSource,
      ContainerUtil.concat(nonPropertyMembers, ContainerUtil.newArrayList(propertyMembers.values()))
    );

    // Without generic spreads the fresh literal type is returned; with a spread of generic type T
    // the result is the intersection of T and the literal's record type.
    if (genericSpreadItems.size() == 0) {
      return literalType;
    } else {
      genericSpreadItems.add(literalType);
      return JSCompositeTypeImpl.optimizeTypeIfComposite(new JSIntersectionTypeImpl(typeSource, genericSpreadItems));
    }
  }

  /**
   * Callers pass only JSProperty elements. The property type is widened from literal types, and
   * enum literals are expanded.
   */
  @Nullable
  private static JSType getWidenedPropertyType(JSElement property) {
    return JSTypeUtils.expandEnumLiteralIfNeeded(JSTypeUtils.widenLiteralTypes(((JSProperty) property).getType()));
  }

  /**
   * Returns the property signature of a named or computed-name property; null when neither name
   * exists. Value types are evaluated only when requested; otherwise the type stays null, except
   * for accessors.
   */
  @Nullable
  private JSRecordType.PropertySignature getTypeMemberFromSimplePropertyValue(@NotNull JSProperty prop, boolean evaluatePropertyTypes) {
    String name = prop.getName();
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
    return new JSRecordTypeImpl.PropertySignatureImpl(name, type, false, prop);
  }

  /**
   * For accessors the property's function type is reduced: a getter to its return type, a setter
   * to the type of its first parameter. Any other accessor case yields any, with a source that is
   * not strict; plain properties keep their type.
   */
  @Nullable
  private static JSType modifyTypeIfAccessor(@NotNull JSProperty prop, @Nullable JSType type) {
    boolean isGetter = prop.isGetProperty();
    boolean isSetter = prop.isSetProperty();
    if (!isGetter && !isSetter) {
      return type;
    }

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

  /**
   * Returns the value type with literals widened, so {a: 1} records a as number.
   */
  private JSType getObjectLiteralPropertyValueType(@Nullable final JSExpression value) {
    return getExpressionTypeWithGuard(value, true);
  }

  /**
   * Types an assignment target such as a.b = value. A declared type is added first, and when it is
   * strict nothing else is added.
   */
  protected void addTypeFromDefExpr(@NotNull final JSDefinitionExpression psiElement) {
    JSType jsType = psiElement.getType();

    if (jsType != null) {
      addType(jsType, psiElement);

      // For a reference type assigned to an exports namespace, framework handlers may add the
      // inner type of the alias.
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

      if (jsType.getSource().isStrict()) {
        return;
      }
    }

    final JSExpression initializer = psiElement.getInitializerOrStub();
    final JSFunctionExpression functionExpression = initializer instanceof JSFunctionExpression ? (JSFunctionExpression)initializer : null;

    // A function initializer whose value is still called or constructed is typed by
    // processFunction, and when that succeeds nothing else is added.
    final boolean canHaveType = functionExpression != null && !myContext.isJSElementsToApplyEmpty();
    if (canHaveType && processFunction(functionExpression)) return;

    // The initializer is evaluated only in a context that is not guessed, or for an exports
    // namespace.
    final boolean evaluateInitializer = !myContext.isTypeGuessed() || CommonJSUtil.isExportNamespace(JSQualifiedNameImpl.buildProvidedNamespace(psiElement));
    if (evaluateInitializer) {
      boolean initializerProcessed = false;

      if (isFromCurrentFile(psiElement)) {
        // The rightmost operand of a chain is used, so a = b = f() types a from f().
        final JSExpression expr = JSPsiImplUtils.getRightmostOperand(psiElement);
        if (expr != null) {
          evaluateCachedTypes(expr);
          initializerProcessed = true;
        }
      } else if (initializer != null) {
        // prevent AST element accessing while processing other file
        getEvaluationContext().withAstAccessForbidden(() -> evaluateCachedTypes(initializer));
      }

      // When no initializer was evaluated, a plain reference given as the initializer is followed
      // instead.
      if (!initializerProcessed) {
        tryAddTypeFromInitializerReference(psiElement);
      }
    }

    String type = psiElement.getQualifiedName();

    boolean explicitType = false;
    // A namespace declared explicitly by the definition is added: in instance context under a
    // pending new, static otherwise. A JSDoc namespace tag makes it explicit, and then the
    // explicit-type marker becomes its source.
    if (psiElement.isNamespaceExplicitlyDeclared() && type != null) {
      final JSContext jsContext = myContext.peekJSElementToApply() instanceof JSApplyInstanceContextElement ?
                                         JSContext.INSTANCE : JSContext.STATIC;
      final JSDocComment comment = JSStubBasedPsiTreeUtil.findDocComment(psiElement);
      explicitType = comment != null && comment.hasNamespaceTag();
      final JSQualifiedNameImpl name = JSQualifiedNameImpl.fromQualifiedName(type);
      boolean isLocal = CommonJSUtil.isExportNamespace(name);
      PsiElement source = comment != null ? comment : psiElement;
      JSNamespace namespace = JSNamedTypeFactory.createNamespace(name, jsContext, source, explicitType, true, isLocal);
      addNamespace(namespace, explicitType ? EXPLICIT_TYPE_MARKER_ELEMENT : psiElement);
    }

    // Reported unknown only when no path added anything.
    if (!canHaveType && jsType == null && !explicitType) {
      myTypeProcessor.setUnknownElement(psiElement);
    }
  }

  /**
   * Follows an initializer given as a plain reference name, read according to the element kind; a
   * quoted string is not a reference. Returns true only when the name resolves locally to a named
   * element, which is then evaluated under the DEFAULT guard.
   */
  protected boolean tryAddTypeFromInitializerReference(@NotNull PsiElement resolveResult) {
    String initializerReference = resolveResult instanceof JSDefinitionExpression
                                  ? ((JSDefinitionExpression)resolveResult).getInitializerReference() :
                                  resolveResult instanceof JSProperty
                                  ? ((JSProperty)resolveResult).getInitializerReference() :
                                  resolveResult instanceof JSVariable
                                  ? ((JSVariable)resolveResult).getLiteralOrReferenceInitializerText() :
                                  resolveResult instanceof JSExportAssignment
                                  ? ((JSExportAssignment)resolveResult).getInitializerReference() : null;

    if (initializerReference != null && !StringUtil.isQuotedString(initializerReference)) {
      final PsiElement localResolve = JSStubBasedPsiTreeUtil.resolveLocally(initializerReference, resolveResult);

      if (localResolve instanceof JSNamedElement) {
        processItem(localResolve, JSEvaluateContext.JSEvaluationPlace.DEFAULT, (e) -> addTypeFromResolveResult(e));
        return true;
      }

      return false;
    }

    return false;
  }

  /**
   * Overridable kind of expected type used for contextual lookups.
   */
  @NotNull
  protected JSExpectedTypeKind getContextualExpectedTypeKind() {
    return JSExpectedTypeKind.CONTEXTUAL;
  }

  /**
   * Types the whole expression with its operand's type, or reports it unknown.
   */
  private void simpleEvalType(final JSExpression rawqualifier,
                              final JSExpression lOperand) {
    final JSType evaluatedType = getExpressionTypeInContext(lOperand);
    if (evaluatedType != null) addType(evaluatedType, rawqualifier);
    else {
      myTypeProcessor.setUnknownElement(rawqualifier);
    }
  }

  /**
   * Runs the consumer under the recursion guard. When the guard refuses, a QualifiedItemProcessor
   * is given the Undefined resolve state, and false is returned.
   */
  protected <T extends PsiElement> boolean processItem(@NotNull final T element, @NotNull final JSEvaluateContext.JSEvaluationPlace place, @NotNull final Consumer<T> runnable) {
    if (!processWithEvaluationGuard(element, place, runnable)) {
      if (myTypeProcessor instanceof QualifiedItemProcessor) {
        ((QualifiedItemProcessor)myTypeProcessor).resolved = QualifiedItemProcessor.TypeResolveState.Undefined;
      }
      return false;
    }

    return true;
  }

  /**
   * True when no guard is active on this thread, or this element and place are not in progress.
   */
  public static boolean canProcessWithEvaluationGuard(@NotNull final PsiElement element, @NotNull final JSEvaluateContext.JSEvaluationPlace place) {
    final JSRecursionGuard context = recursionGuardHolder.get();
    return context == null || !context.isAlreadyProcessingItem(element, place);
  }

  /**
   * Marks (element, place) as in progress while the consumer runs and unmarks it in finally,
   * including on exceptions. The outermost call creates the guard and removes it at the end; a
   * nested call for a pair already in progress returns false without running. The same element
   * under a different place still runs.
   */
  public static <T extends PsiElement> boolean processWithEvaluationGuard(@NotNull final T element, @NotNull final JSEvaluateContext.JSEvaluationPlace place, @NotNull final Consumer<T> runnable) {
    JSRecursionGuard context = recursionGuardHolder.get();
    boolean created = false;

    if (context == null) {
      context = new JSRecursionGuard();
      recursionGuardHolder.set(context);
      created = true;
    }

    if (!created && context.isAlreadyProcessingItem(element, place)) {
      return false;
    }

    context.addProcessingItem(element, place);
    try {
      runnable.accept(element);
      return true;
    } finally {
      context.removeProcessingItem(element, place);
      if (created) recursionGuardHolder.set(null);
    }
  }

  /**
   * Null for null input; otherwise the type comes from JSResolveUtil with the given place.
   */
  @Contract("null,_->null")
  public static JSType getExpressionTypeWithGuard(@Nullable final JSExpression expression, @NotNull final JSEvaluateContext.JSEvaluationPlace place) {
    if (expression == null) return null;

    return JSResolveUtil.getElementJSType(expression, place);
  }

  /**
   * Evaluates in isolation and, when asked, widens literal types, such as 1 to number.
   */
  @Nullable
  public JSType getExpressionTypeWithGuard(@Nullable final JSExpression expression, boolean widenIfNeeded) {
    if (expression == null) return null;

    JSType expressionType = getExpressionTypeInContext(expression);

    return widenIfNeeded
           ? widenExpressionTypeByContextualType(expression, DialectDetector.isTypeScript(expression), expressionType)
           : expressionType;
  }

  /**
   * With a pending property element, the element is searched for that property's declarations
   * instead of being processed itself, and the property element is removed while this happens.
   */
  protected void applyContextAndProcessResolvedElement(@NotNull PsiElement resolve) {
    if (myContext.peekJSElementToApply() instanceof JSApplyPropertyElement) {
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

  /**
   * Declarations that match the property name, and any elements that are not named, are evaluated
   * as resolve results under the EXPORTED_ELEMENT guard. The lookup uses a fresh context for the
   * target file, so the outer apply stack is not consumed again.
   */
  private boolean applyDestructuringPropertyAndProcessResolvedElement(@NotNull PsiElement resolve,
                                                                      @NotNull JSApplyPropertyElement property) {
    String name = property.getName();
    final JSResolveProcessorBase processor = new JSResolveProcessorBase(name) {
      @Override
      public boolean execute(@NotNull final PsiElement element, @NotNull ResolveState state) {
        if (!(element instanceof JSPsiNamedElementBase) || name.equals(((JSPsiNamedElementBase)element).getName())) {
          processWithEvaluationGuard(element, JSEvaluateContext.JSEvaluationPlace.EXPORTED_ELEMENT, JSTypeEvaluator.this::addTypeFromResolveResult);
        }
        return true;
      }
    };

    // The place for the lookup is the processed reference, or the element itself when there is
    // none.
    PsiElement place = myContext.getProcessedExpression();
    if (place == null) place = resolve;

    return QualifiedItemProcessor.processResolvedElement(resolve, new JSEvaluateContext(myContext.targetFile), processor, place);
  }

  /**
   * True when the owner has an initializer or a type annotation, or is a parameter.
   */
  private static boolean isInitializedOrDeclaredContainer(JSInitializerOwner e) {
    return e.hasOwnInitializer() || e instanceof JSTypeDeclarationOwner && ((JSTypeDeclarationOwner)e).getTypeElement() != null ||
           e instanceof JSParameterListElement;
  }

  private static boolean hasOwnInitializerOwner(final JSInitializerOwner owner) {
    return owner.hasOwnInitializer();
  }

  /**
   * True when the owner has a type annotation element.
   */
  private static boolean hasTypeElementOwner(final JSInitializerOwner owner) {
    if (owner instanceof JSTypeDeclarationOwner && ((JSTypeDeclarationOwner)owner).getTypeElement() != null) return true;

    return false;
  }

  /**
   * Adds a function's result for a call or new element. A JavaScript function without a
   * restrictive return type is typed instead by the object literals it returns.
   */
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

    // For new, the constructor-name type is merged with the return type. Void, undefined and
    // primitive returns are removed and the constructor type is put first, so new F() where F
    // returns a string gives the F instance.
    if (isNewCall && (jsType != null || !hasSomeTypeInner)) {
      JSType typeFromConstructorName = getTypeFromConstructorName(function);

      if (typeFromConstructorName != null) {
        List<JSType> types = jsType instanceof JSCompositeTypeImpl ? ((JSCompositeTypeImpl)jsType).getTypes() : Collections.singletonList(jsType != null ? jsType:typeFromConstructorName);
        List<JSType> newTypes = ContainerUtil.filter(types,
                                                     (type) -> !(type instanceof JSVoidType) &&
                                                               !(type instanceof JSUndefinedType) &&
                                                               !(type instanceof JSPrimitiveType && ((JSPrimitiveType)type).isPrimitive()));
        if (newTypes.size() < types.size()) newTypes.add(0, typeFromConstructorName);

        jsType = JSCompositeTypeImpl.getCommonType(newTypes, typeFromConstructorName.getSource(), false);
      }
    } else if (!isNewCall) {
      // A plain call to a function in the jQuery namespace also yields the jQuery type.
      final JSQualifiedName namespace = function.getJSNamespace().getQualifiedName();
      if (namespace instanceof JSQualifiedNameImpl && ((JSQualifiedNameImpl)namespace).matches("jQuery")) {
        addJQueryType(function);
      }
    }

    // Generics are resolved against the call's method expression before the type is added, without
    // type-guard narrowing.
    if (jsType != null) {
      jsType = JSDialectSpecificHandlersFactory.forElement(methodExpression).getGenericTypeEvaluator()
        .evaluateGenerics(jsType, methodExpression, function);

      addType(jsType, null, true);
      hasSomeTypeInner = true;
    }

    return hasSomeTypeInner;
  }

  /**
   * Returns a string literal type for the given value, with a source that is not strict.
   */
  private static JSStringLiteralTypeImpl createStringLiteralType(final JSTypeSource typeSource, final String v) {
    return new JSStringLiteralTypeImpl(v, false, typeSource);
  }

  /**
   * Computes the cached result with a fresh processor and context for the element's own file; it
   * stays valid until the next PSI modification.
   */
  private static CachedValueProvider.Result<JSTypeEvaluationResult> evaluateTypesForCaching(final PsiElement param) {
    final JSTypeEvaluationProcessor typeProcessor = new JSTypeFromResolveResultProcessor(new JSSimpleTypeProcessor());

    final PsiFile targetFile = param.getContainingFile();
    doEvaluateExpressionOrElementTypes(targetFile, typeProcessor, param, JSEvaluateContext.JSEvaluationPlace.DEFAULT);

    final JSTypeEvaluationResult type = typeProcessor.getResult();
    return CachedValueProvider.Result.create(type, PsiModificationTracker.MODIFICATION_COUNT);
  }

  /**
   * Builds the message for a null argument or a null return value of an annotated member, then
   * throws: IllegalArgumentException for arguments, IllegalStateException for return values. The
   * index selects the names placed into the message.
   */
  private static void $$$reportNull$$$0(int i) {
    String str;
    boolean isArgumentError = true;
    str = (i == 50 || i == 54 || i == 56 || i == 71 || i == 76 || i == 110 || i == 116 || i == 117 || i == 118 || i == 119 || i == 93 || i == 124 || i == 96 || i == 97 || i == 98 || i == 99 || i == 100 || i == 101 || i == 102 || i == 103 || i == 104) ? "@NotNull method %s.%s must not return null" : "Argument for @NotNull parameter '%s' of %s.%s must not be null";
    Object[] objArr = new Object[(i == 50 || i == 54 || i == 56 || i == 71 || i == 76 || i == 110 || i == 116 || i == 117 || i == 118 || i == 119 || i == 93 || i == 124 || i == 96 || i == 97 || i == 98 || i == 99 || i == 100 || i == 101 || i == 102 || i == 103 || i == 104) ? 2 : 3];
    // First slot: the parameter name for argument errors, the class name for return-value errors.
    switch (i) {
      case 1:
      case 3:
      case 5:
      case 8:
        objArr[0] = "expr";
        break;
      case 2:
      case 6:
      case 9:
      case 12:
      case 16:
      case 157:
        objArr[0] = "targetFile";
        break;
      case 4:
      case 7:
      case 10:
      case 13:
      case 17:
      case 158:
        objArr[0] = "typeProcessor";
        break;
      case 11:
      case 15:
      case 19:
      case 23:
      case 36:
      case 37:
      case 57:
      case 59:
      case 126:
      case 129:
      case 131:
      case 133:
      case 147:
      case 148:
      case 151:
      case 159:
        objArr[0] = "place";
        break;
      case 14:
      case 18:
      case 21:
      case 22:
      case 24:
      case 87:
      case 92:
      case 95:
      case 125:
      case 128:
      case 130:
      case 156:
        objArr[0] = "element";
        break;
      case 20:
      case 55:
      case 74:
      case 88:
      case 140:
        objArr[0] = "expression";
        break;
      case 25:
      case 29:
      case 34:
      case 69:
      case 152:
      case 154:
        objArr[0] = "context";
        break;
      case 26:
      case 27:
      case 31:
      case 80:
        objArr[0] = "type";
        break;
      case 28:
        objArr[0] = "_type";
        break;
      case 30:
      case 35:
      case 70:
      case 153:
      case 155:
        objArr[0] = "processor";
        break;
      case 32:
      case 33:
        objArr[0] = "namespace";
        break;
      case 38:
        objArr[0] = "binaryExpression";
        break;
      case 39:
      case 41:
      case 43:
      case 44:
      case 105:
      case 106:
      case 107:
      case 109:
      case 111:
        objArr[0] = "rawqualifier";
        break;
      case 40:
        objArr[0] = "sign";
        break;
      case 42:
        objArr[0] = "importCall";
        break;
      case 45:
      case 89:
        objArr[0] = "jsClass";
        break;
      case 46:
      case 47:
        objArr[0] = "staticOrInstance";
        break;
      case 48:
      case 108:
        objArr[0] = "name";
        break;
      case 49:
        objArr[0] = "typeSource";
        break;
      case 50:
      case 54:
      case 56:
      case 71:
      case 76:
      case 93:
      case 96:
      case 97:
      case 98:
      case 99:
      case 100:
      case 101:
      case 102:
      case 103:
      case 104:
      case 110:
      case 116:
      case 117:
      case 118:
      case 119:
      case 124:
        objArr[0] = "com/intellij/lang/javascript/psi/resolve/JSTypeEvaluator";
        break;
      case 51:
        objArr[0] = "thisQualifier";
        break;
      case 52:
      case 149:
      case 150:
        objArr[0] = "rawQualifier";
        break;
      case 53:
        objArr[0] = "expressions";
        break;
      case 58:
      case 60:
      case 61:
      case 64:
      case 145:
        objArr[0] = "callExpression";
        break;
      case 62:
        objArr[0] = "methodExpression";
        break;
      case 63:
      case 65:
      case 146:
        objArr[0] = "invoked";
        break;
      case 66:
      case 67:
        objArr[0] = "jsFile";
        break;
      case 68:
      case 115:
        objArr[0] = "source";
        break;
      case 72:
      case 73:
      case 141:
      case 142:
      case 143:
      case 144:
        objArr[0] = "function";
        break;
      case 75:
      case 114:
        objArr[0] = "qualifier";
        break;
      case 77:
        objArr[0] = "resolveResults";
        break;
      case 78:
      case 90:
      case 94:
      case 123:
        objArr[0] = "resolveResult";
        break;
      case 79:
      case 81:
        objArr[0] = "jsVariable";
        break;
      case 82:
        objArr[0] = "namedElement";
        break;
      case 83:
        objArr[0] = "destructuringContainer";
        break;
      case 84:
        objArr[0] = "parameter";
        break;
      case 85:
        objArr[0] = "amdModuleReference";
        break;
      case 86:
      case 134:
      case 135:
      case 137:
        objArr[0] = "resolve";
        break;
      case 91:
      case 120:
      case 121:
      case 136:
        objArr[0] = "property";
        break;
      case 112:
        objArr[0] = "jsExpression";
        break;
      case 113:
      case 138:
      case 139:
        objArr[0] = "localQualifier";
        break;
      case 122:
        objArr[0] = "psiElement";
        break;
      case 127:
      case 132:
        objArr[0] = "runnable";
        break;
      default:
        objArr[0] = "target";
        break;
    }
    // Second slot: the method name for return-value errors, the class name for argument errors.
    switch (i) {
      case 50:
        objArr[1] = "createTypeForThisExpression";
        break;
      case 54:
        objArr[1] = "getArrayTypeFromExpressions";
        break;
      case 56:
        objArr[1] = "createNullType";
        break;
      case 71:
        objArr[1] = "getEvaluationContext";
        break;
      case 76:
        objArr[1] = "getResolveResultsFromQualifier";
        break;
      case 93:
        objArr[1] = "getNamespaceFromQualifiedNamedElement";
        break;
      case 96:
      case 97:
      case 98:
      case 99:
        objArr[1] = "getComponentTypeFromArrayExpression";
        break;
      case 100:
        objArr[1] = "getComponentTypeFromProcessor";
        break;
      case 101:
      case 102:
      case 103:
      case 104:
        objArr[1] = "getComponentTypeWithExpandingComposite";
        break;
      case 110:
        objArr[1] = "createConstantNamedType";
        break;
      case 116:
      case 117:
      case 118:
      case 119:
        objArr[1] = "getObjectLiteralType";
        break;
      case 124:
        objArr[1] = "getContextualExpectedTypeKind";
        break;
      default:
        objArr[1] = "com/intellij/lang/javascript/psi/resolve/JSTypeEvaluator";
        break;
    }
    // Third slot, used only by argument errors: the name of the method that was given the null.
    switch (i) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 36:
        objArr[2] = "evaluateTypes";
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        objArr[2] = "evaluateExpressionOrElementTypes";
        break;
      case 16:
      case 17:
      case 18:
      case 19:
        objArr[2] = "doEvaluateExpressionOrElementTypes";
        break;
      case 20:
        objArr[2] = "getExpressionType";
        break;
      case 21:
      case 22:
      case 23:
        objArr[2] = "getElementType";
        break;
      case 24:
        objArr[2] = "addTypeEvaluationResultElement";
        break;
      case 25:
        objArr[2] = "getGuardedTypeByEvaluateContext";
        break;
      case 26:
        objArr[2] = "doAddType";
        break;
      case 27:
        objArr[2] = "addEvaluableOnlyType";
        break;
      case 28:
      case 29:
      case 30:
        objArr[2] = "applyContextAndProcess";
        break;
      case 31:
        objArr[2] = "addType";
        break;
      case 32:
        objArr[2] = "addNamespace";
        break;
      case 33:
      case 34:
      case 35:
        objArr[2] = "applyContextAndProcessNamespace";
        break;
      case 37:
        objArr[2] = "doEvaluateTypes";
        break;
      case 38:
        objArr[2] = "evaluatePlusType";
        break;
      case 39:
      case 40:
        objArr[2] = "evaluateAndOrOrType";
        break;
      case 41:
        objArr[2] = "getIndexedPropertyAccessType";
        break;
      case 42:
        objArr[2] = "addTypeFromImportCall";
        break;
      case 43:
      case 44:
      case 45:
      case 46:
        objArr[2] = "processThisQualifierExpression";
        break;
      case 47:
      case 48:
      case 49:
        objArr[2] = "createTypeForThisExpression";
        break;
      case 50:
      case 54:
      case 56:
      case 71:
      case 76:
      case 93:
      case 96:
      case 97:
      case 98:
      case 99:
      case 100:
      case 101:
      case 102:
      case 103:
      case 104:
      case 110:
      case 116:
      case 117:
      case 118:
      case 119:
      case 124:
        break;
      case 51:
        objArr[2] = "processThisQualifierInExecutionScope";
        break;
      case 52:
      case 53:
        objArr[2] = "getArrayTypeFromExpressions";
        break;
      case 55:
        objArr[2] = "getArrayElementTypeFromSpread";
        break;
      case 57:
        objArr[2] = "evaluateNewExpressionTypes";
        break;
      case 58:
      case 59:
        objArr[2] = "evaluateCallExpressionTypes";
        break;
      case 60:
        objArr[2] = "addTypeFromGclRequireCall";
        break;
      case 61:
        objArr[2] = "processRequireMethodCall";
        break;
      case 62:
      case 63:
        objArr[2] = "processApplyOrCallMethodCall";
        break;
      case 64:
      case 65:
        objArr[2] = "processCreateMethodCall";
        break;
      case 66:
      case 67:
        objArr[2] = "addTypeFromModuleFile";
        break;
      case 68:
      case 69:
      case 70:
        objArr[2] = "addDefaultExportNamespaces";
        break;
      case 72:
        objArr[2] = "processFunction";
        break;
      case 73:
        objArr[2] = "getTypeFromConstructorName";
        break;
      case 74:
        objArr[2] = "processRefExpr";
        break;
      case 75:
        objArr[2] = "getResolveResultsFromQualifier";
        break;
      case 77:
        objArr[2] = "shouldSkipProcessing";
        break;
      case 78:
        objArr[2] = "addTypeFromResolveResult";
        break;
      case 79:
        objArr[2] = "addTypeFromVariableResolveResult";
        break;
      case 80:
      case 81:
        objArr[2] = "modifyTypeForEnumType";
        break;
      case 82:
        objArr[2] = "getTypeFromTypeGuard";
        break;
      case 83:
        objArr[2] = "evaluateDestructuringContainer";
        break;
      case 84:
        objArr[2] = "addTypeFromAmdModuleReference";
        break;
      case 85:
      case 86:
        objArr[2] = "addTypeFromAmdModule";
        break;
      case 87:
        objArr[2] = "isFromCurrentFile";
        break;
      case 88:
        objArr[2] = "evaluateCachedTypes";
        break;
      case 89:
        objArr[2] = "processInstanceContextForClass";
        break;
      case 90:
        objArr[2] = "addTypeFromImplicitElementResolveResult";
        break;
      case 91:
        objArr[2] = "addTypeFromProperty";
        break;
      case 92:
        objArr[2] = "getNamespaceFromQualifiedNamedElement";
        break;
      case 94:
        objArr[2] = "addTypeFromClassCandidate";
        break;
      case 95:
        objArr[2] = "addLoopVariable";
        break;
      case 105:
        objArr[2] = "addTypeFromLiteralExpression";
        break;
      case 106:
        objArr[2] = "getTypeFromConstant";
        break;
      case 107:
        objArr[2] = "isBigIntLiteral";
        break;
      case 108:
      case 109:
        objArr[2] = "createConstantNamedType";
        break;
      case 111:
        objArr[2] = "detectTypeByExpression";
        break;
      case 112:
        objArr[2] = "getConstantLiteralText";
        break;
      case 113:
      case 114:
        objArr[2] = "addAdditionalTypes";
        break;
      case 115:
        objArr[2] = "addJQueryType";
        break;
      case 120:
        objArr[2] = "getTypeMemberFromSimplePropertyValue";
        break;
      case 121:
        objArr[2] = "modifyTypeIfAccessor";
        break;
      case 122:
        objArr[2] = "addTypeFromDefExpr";
        break;
      case 123:
        objArr[2] = "tryAddTypeFromInitializerReference";
        break;
      case 125:
      case 126:
      case 127:
        objArr[2] = "processItem";
        break;
      case 128:
      case 129:
        objArr[2] = "canProcessWithEvaluationGuard";
        break;
      case 130:
      case 131:
      case 132:
        objArr[2] = "processWithEvaluationGuard";
        break;
      case 133:
        objArr[2] = "getExpressionTypeWithGuard";
        break;
      case 134:
        objArr[2] = "applyContextAndProcessResolvedElement";
        break;
      case 135:
      case 136:
        objArr[2] = "applyDestructuringPropertyAndProcessResolvedElement";
        break;
      case 137:
        objArr[2] = "lambda$applyContextAndProcessResolvedElement$44";
        break;
      case 138:
        objArr[2] = "lambda$addAdditionalTypes$39";
        break;
      case 139:
        objArr[2] = "lambda$addAdditionalTypes$38";
        break;
      case 140:
        objArr[2] = "lambda$processRefExpr$29";
        break;
      case 141:
        objArr[2] = "lambda$processFunction$26";
        break;
      case 142:
        objArr[2] = "lambda$processFunction$24";
        break;
      case 143:
        objArr[2] = "lambda$processFunction$23";
        break;
      case 144:
        objArr[2] = "lambda$processFunction$22";
        break;
      case 145:
        objArr[2] = "lambda$processCreateMethodCall$20";
        break;
      case 146:
        objArr[2] = "lambda$processApplyOrCallMethodCall$19";
        break;
      case 147:
        objArr[2] = "lambda$evaluateCallExpressionTypes$18";
        break;
      case 148:
        objArr[2] = "lambda$evaluateNewExpressionTypes$16";
        break;
      case 149:
        objArr[2] = "lambda$getArrayTypeFromExpressions$15";
        break;
      case 150:
        objArr[2] = "lambda$null$14";
        break;
      case 151:
        objArr[2] = "lambda$evaluateTypes$12";
        break;
      case 152:
      case 153:
        objArr[2] = "lambda$applyContextAndProcess$11";
        break;
      case 154:
      case 155:
        objArr[2] = "lambda$applyContextAndProcess$10";
        break;
      case 156:
        objArr[2] = "lambda$getElementType$2";
        break;
      case 157:
      case 158:
      case 159:
        objArr[2] = "lambda$evaluateExpressionOrElementTypes$1";
        break;
      default:
        objArr[2] = "forceEvaluateType";
        break;
    }
    String format = String.format(str, objArr);
    // Return-value indexes switch the thrown exception to IllegalStateException.
    if (i == 50 || i == 54 || i == 56 || i == 71 || i == 76 || i == 110 || i == 116 || i == 117 || i == 118 || i == 119 || i == 93 || i == 124 || i == 96 || i == 97 || i == 98 || i == 99 || i == 100 || i == 101 || i == 102 || i == 103 || i == 104) {
      isArgumentError = false;
    }
    if (isArgumentError) {
      throw new IllegalArgumentException(format);
    }
    throw new IllegalStateException(format);
  }
}
