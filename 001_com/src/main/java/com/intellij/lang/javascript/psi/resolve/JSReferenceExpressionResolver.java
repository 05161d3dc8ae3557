/*
 * Resolves a JavaScript or TypeScript reference expression to its candidate declarations for the
 * resolve cache. resolve tries a self-reference check first, then references from registered
 * providers. Next comes a local scope walk, or for qualified references an evaluation of the
 * qualifier's type, then a per-file map of earlier top-level results, and last an index-wide
 * symbol search through a walk-up processor. The processor from the local or qualified step is
 * passed into the index search, so its results take part in the final answer. Unqualified misses
 * are stored in the per-file map, which is rebuilt whenever the PSI modification count changes.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.javascript.statistics.JSResolveStatisticsCollector;
import com.intellij.lang.typescript.TypeScriptResolveHelper;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.PsiModificationTracker;

import gnu.trove.THashMap;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSReferenceExpressionResolver implements ResolveCache.PolyVariantResolver<JSReferenceExpressionImpl> {
  /**
   * Two keys keep the results computed with and without performance limits in separate per-file
   * maps, so neither mode reads the other's answers.
   */
  private static final Key<ParameterizedCachedValue<Map<String,ResolveResult[]>,PsiFile>> TOP_LEVEL_RESULTS_KEY =
    Key.create("top.level.cached.results");
  private static final Key<ParameterizedCachedValue<Map<String,ResolveResult[]>,PsiFile>> TOP_LEVEL_RESULTS_WITH_IGNORE_PERF_LIMITS_KEY =
    Key.create("top.level.cached.results.with.ignore.perf.limits");
  /**
   * With limits on, a symbol search with more candidates than this returns TOO_MANY_CANDIDATES
   * instead. The default is 20 and can be changed by the system property; a non-numeric value
   * throws NumberFormatException when the class initializes.
   */
  private static final int MAX_RESULTS_COUNT_TO_KEEP = Integer.valueOf(System.getProperty("js.max.results.count.to.keep", "20"));

  protected final JSReferenceExpressionImpl myRef;
  protected final PsiElement myParent;
  protected final PsiFile myContainingFile;
  @Nullable protected final String myReferencedName;
  protected final JSExpression myQualifier;
  /**
   * Picks the branch in resolve: true runs the local scope walk, false evaluates the qualifier's
   * type. It can be true with a non-null qualifier, which is why resolve checks myQualifier ==
   * null again inside that branch.
   */
  protected final boolean myUnqualifiedOrLocalResolve;
  private final boolean myIgnorePerformanceLimits;

  public JSReferenceExpressionResolver(@NotNull JSReferenceExpressionImpl expression, boolean ignorePerformanceLimits) {
    myRef = expression;
    myContainingFile = expression.getContainingFile();
    // Goes through the overridable hook; a null name makes every resolve return an empty array.
    myReferencedName = adjustReferencedName(myRef);
    myParent = myRef.getParent();
    myQualifier = myRef.getResolveQualifier();
    myUnqualifiedOrLocalResolve = JSReferenceExpressionImpl.isLocalResolveQualifier(myQualifier);
    myIgnorePerformanceLimits = ignorePerformanceLimits;
  }

  @NotNull
  public ResolveResult[] resolve(@NotNull JSReferenceExpressionImpl expression, boolean incompleteCode) {
    if (myReferencedName == null) {
      return ResolveResult.EMPTY_ARRAY;
    }

    boolean localResultFound = false;
    PsiElement parent = JSResolveUtil.getTopReferenceParent(myParent);
    if (JSResolveUtil.isSelfReference(parent, myRef)) { // see MyObject.myObject recursive reference MyObject
      return new ResolveResult[] { new JSResolveResult(parent) };
    }

    // do not process is file or other strange reference
    final ResolveResult[] resolveResultsFromProviders = resolveFromProviders();
    // A non-null provider answer wins outright and skips all JS-specific resolution.
    if (resolveResultsFromProviders != null) return resolveResultsFromProviders;

    ResolveResultSink resolveSink = new ResolveResultSink(myRef, myReferencedName);
    SinkResolveProcessor<ResolveResultSink> localProcessor;
    PsiElement jsElement;

    if (myUnqualifiedOrLocalResolve) {
      localProcessor = createLocalResolveProcessor(resolveSink);
      localProcessor.setToProcessHierarchy(true);
      JSReferenceExpressionImpl.doProcessLocalDeclarations(myRef, myQualifier, localProcessor, false, false, null);
      jsElement = localProcessor.getResult();
      // A local hit counts unless it is an implicit element of minor importance. Such elements
      // fall through to the global search, and they still reach it through the local processor's
      // results.
      if (jsElement != null && (!(jsElement instanceof JSImplicitElement) || !((JSImplicitElement)jsElement).hasMinorImportance())) {
        ResolveResult[] resolveResults = localProcessor.getResultsAsResolveResults();

        // In a runtime-only place, removeCompileTimeTypes filters the local results before they
        // are returned.
        if (TypeScriptPsiUtil.isPlaceRuntimeOnly(myRef, true)) {
          resolveResults = TypeScriptPsiUtil.removeCompileTimeTypes(resolveResults);
        }

        final JSResolveStatisticsCollector collector = JSResolveStatisticsCollector.getInstance();
        collector.consume(JSResolveStatisticsCollector.ResolveSource.LOCAL, resolveResults.length);
        return resolveResults;
      }

      if (myQualifier == null) {
        // With incompleteCode, global things go straight into the main sink. Otherwise they are
        // gathered in a separate sink and copied over by addResolveResultToSink, which re-adds
        // each element with a fresh state.
        ResolveResultSink localResultsSink = incompleteCode ? resolveSink : new ResolveResultSink(myRef, myReferencedName);

        final QualifiedItemProcessor<ResolveResultSink> processor = createQualifiedItemProcessor(localResultsSink);
        processor.setTypeContext(true);
        TypeScriptResolveHelper.processGlobalThings(processor, ResolveState.initial(), myRef);

        if (!incompleteCode) {
          addResolveResultToSink(resolveSink, processor);
        }
        // A local element found earlier, even one of minor importance, is preferred over the
        // global one.
        jsElement = jsElement == null ? processor.getResult() : jsElement;
      }
      // A found element disables the top-level cache lookup below, because the result depends on
      // this place and not only on the name.
      localResultFound = jsElement != null;
    } else {
      final QualifiedItemProcessor<ResolveResultSink> processor = createQualifiedItemProcessor(resolveSink);
      processor.setTypeContext(true);
      JSTypeEvaluator.evaluateTypes(myQualifier, myContainingFile, processor, JSEvaluateContext.JSEvaluationPlace.REFERENCE_EXPRESSION);
      // The qualified branch returns early only when the processor reports no more results
      // possible or the sink holds a complete result. Otherwise the processor becomes the local
      // processor for the index search.
      if (processor.noMoreResultsPossible() ||
          processor.getResultSink().getCompleteResult() != null) {
        ResolveResult[] resultsAsResolveResults = processor.getResultsAsResolveResults();

        final JSResolveStatisticsCollector collector = JSResolveStatisticsCollector.getInstance();
        collector.consume(JSResolveStatisticsCollector.ResolveSource.QUALIFIED, resultsAsResolveResults.length);
        return resultsAsResolveResults;
      }
      localProcessor = processor;
    }

    // look at cached resolve result
    final Map<String, ResolveResult[]> resultMaps;
    // The cache applies only to unqualified names with no local result. Definition targets are
    // excluded unless the file is ES5: `foo = 1` in a non-ES5 file skips the cache.
    if (myQualifier == null &&
        !localResultFound &&
        (!(myParent instanceof JSDefinitionExpression) || JSResolveUtil.isEcmaScript5(myRef))
    ) {
      resultMaps = getCachedTopLevelResultsMap(myContainingFile, myIgnorePerformanceLimits);
      ResolveResult[] results = resultMaps.get(myReferencedName);
      // A cached array is returned as stored, including an empty array or TOO_MANY_CANDIDATES.
      if (results != null) return results;
    } else {
      resultMaps = null;
    }

    // global resolve
    ResolveResult[] symbolResults = resolveFromIndices(localProcessor, myQualifier == null, false);
    symbolResults = TypeScriptPsiUtil.removeDuplicates(symbolResults, myRef);
    // The dummy result, the reference itself, is returned before caching, so it never enters the
    // map.
    if (isDummyResolve(localProcessor, symbolResults)) return dummyResult(myRef);

    // cache and keep resolve result
    if (resultMaps != null) {
      // Stores the deduplicated array under the name, so later unqualified references to the same
      // name in this file reuse it.
      resultMaps.put(myReferencedName, symbolResults);
    }
    return symbolResults;
  }

  /**
   * A resolve is dummy when undefinedResolve holds, or when nothing was found and either the local
   * processor met an XML literal or the name is an unqualified globalThis.
   */
  private boolean isDummyResolve(@NotNull SinkResolveProcessor<ResolveResultSink> localProcessor, @Nullable ResolveResult[] symbolResults) {
    if (undefinedResolve(symbolResults)) return true;
    return (symbolResults == null || symbolResults.length == 0) && (localProcessor.isEncounteredXmlLiteral() || isGlobalThis());
  }

  protected boolean isGlobalThis() {
    return myQualifier == null && "globalThis".equals(myReferencedName);
  }

  /**
   * Each element is re-added with ResolveState.initial() and the processor's place top parent, not
   * with the state it was found under.
   */
  public void addResolveResultToSink(@NotNull ResolveResultSink resolveSink, @NotNull QualifiedItemProcessor<ResolveResultSink> localProcessor) {
    for (ResolveResult r : localProcessor.getResultsAsResolveResults()) {
      resolveSink.addResult(r.getElement(), ResolveState.initial(), localProcessor.getPlaceTopParent());
    }
  }

  @Nullable
  protected ResolveResult[] resolveFromProviders() {
    // The first provider reference that yields anything wins. Poly-variant references are asked
    // with incompleteCode false, and a single reference counts only when resolve() is non-null.
    for (PsiReference pr : ReferenceProvidersRegistry.getReferencesFromProviders(myRef)) {
      if (pr instanceof PsiPolyVariantReference) {
        PsiPolyVariantReference polyVariantReference = (PsiPolyVariantReference) pr;
        ResolveResult[] resolveResults = polyVariantReference.multiResolve(false);
        if(resolveResults.length > 0) return resolveResults;
      }
      else {
        PsiElement resolveResult = pr.resolve();
        if (resolveResult != null) {
          return new ResolveResult[] { new JSResolveResult(resolveResult) };
        }
      }
    }
    return null;
  }

  @NotNull
  protected SinkResolveProcessor<ResolveResultSink> createLocalResolveProcessor(@NotNull ResolveResultSink resolveSink) {
    return new SinkResolveProcessor<>(myReferencedName, myRef, resolveSink);
  }

  @NotNull
  protected QualifiedItemProcessor<ResolveResultSink> createQualifiedItemProcessor(@NotNull ResolveResultSink resolveSink) {
    return JSDialectSpecificHandlersFactory.forElement(myRef).createQualifiedItemProcessor(resolveSink, myRef);
  }

  /**
   * Entry point for subclasses. It never excludes libraries and includes type-only context
   * symbols, the opposite of the call in resolve.
   */
  protected ResolveResult[] resolveFromIndices(@NotNull SinkResolveProcessor<ResolveResultSink> localProcessor) {
    return resolveFromIndices(localProcessor, false, true);
  }

  protected ResolveResult[] resolveFromIndices(@NotNull SinkResolveProcessor<ResolveResultSink> localProcessor,
                                               boolean excludeJsLibs,
                                               boolean includeTypeOnlyContextSymbols) {
    assert myReferencedName != null;

    final WalkUpResolveProcessor processor = new WalkUpResolveProcessor(myReferencedName, myContainingFile, myRef);
    // Do not exclude js libs if we're not in global context
    excludeJsLibs &= processor.myTypeInfo.isGlobalContext();
    processor.addLocalResults(localProcessor);
    // prepareProcessor may turn off the provider, injected and index searches, but results already
    // added from localProcessor are still returned.
    boolean checkInIndexes = prepareProcessor(processor, localProcessor);

    if (checkInIndexes) {
      JSResolveUtil.tryProcessXmlFileImplicitElements(myRef, processor);
      JSResolveUtil.tryProcessAllElementsInInjectedContext(
        myContainingFile,
        element -> {
          final JSPsiElementBase e = (JSPsiElementBase)element;

          // Injected-context elements must match the name exactly before the qualified check. The
          // lambda always returns true, so the walk visits every element.
          if (myReferencedName.equals(e.getName())) {
            processor.doQualifiedCheck(e);
          }
          return true;
        }
      );

      JSIndexBasedResolveUtil.processAllSymbols(processor, myIgnorePerformanceLimits, excludeJsLibs, includeTypeOnlyContextSymbols);
    }

    final ResolveResult[] symbolResults = getResultsFromProcessor(processor);
    final JSResolveStatisticsCollector collector = JSResolveStatisticsCollector.getInstance();
    collector.consume(JSResolveStatisticsCollector.ResolveSource.SYMBOL, symbolResults.length);
    // With no symbol found for an assignment target or a destructuring left-hand side, the
    // reference resolves through getResultsForDefinition instead.
    if (symbolResults.length == 0 && (myParent instanceof JSDefinitionExpression || JSDestructuringUtil.parentIsDestructuringAssignmentLHS(myRef))) {
      return getResultsForDefinition();
    }

    // With the default limit, 21 results become TOO_MANY_CANDIDATES, while 20 are returned as they
    // are; ignoring performance limits removes the cap.
    return !myIgnorePerformanceLimits && symbolResults.length > MAX_RESULTS_COUNT_TO_KEEP
           ? JSResolveResult.TOO_MANY_CANDIDATES
           : symbolResults;
  }

  /**
   * Override this and use localProcessor implementation for resolve if it needed
   */
  protected ResolveResult[] getResultsFromProcessor(WalkUpResolveProcessor processor) {
    return processor.getResults();
  }

  /**
   * True only for an unqualified `undefined` that has no valid result. A single valid entry makes
   * it false; null or empty input makes it true.
   */
  public boolean undefinedResolve(final ResolveResult[] symbolResults) {
    if ("undefined".equals(myReferencedName) && myQualifier == null) {
      if (symbolResults == null || symbolResults.length == 0) {
        return true;
      }
      else {
        for (ResolveResult result : symbolResults) {
          if (result.isValidResult()) {
            return false;
          }
        }
        return true;
      }
    }
    return false;
  }

  @Nullable
  protected String adjustReferencedName(@NotNull JSReferenceExpression ref) {
    return ref.getReferenceName();
  }

  protected boolean prepareProcessor(final WalkUpResolveProcessor processor,
                                     @NotNull SinkResolveProcessor<ResolveResultSink> localProcessor) {
    boolean searchInIndexes = true;
    boolean forceSetAddOnlyCompleteMatches = false;

    // For a definition target, only complete matches are accepted. A qualified context whose
    // qualifier type is not an instance type skips the index search; an unqualified one skips
    // definitions.
    if (myParent instanceof JSDefinitionExpression) {
      forceSetAddOnlyCompleteMatches = true;

      if (processor.myContext instanceof JSReferenceExpression) {
        JSExpression qualifier = ((JSReferenceExpression)processor.myContext).getQualifier();

        if (qualifier != null) {
          final JSType exprJSType = JSResolveUtil.getExpressionJSType(qualifier);

          if (!JSTypeUtils.isInstanceType(exprJSType)) {
            searchInIndexes = false;
          }
        } else {
          processor.setSkipDefinitions(true);
        }
      }
    }
    if (forceSetAddOnlyCompleteMatches) processor.forceSetAddOnlyCompleteMatches();
    return searchInIndexes;
  }

  protected ResolveResult[] getResultsForDefinition() {
    // In ES5 an unqualified definition resolves to nothing; otherwise it resolves to the
    // definition expression that is the parent.
    if (myQualifier == null && JSResolveUtil.isEcmaScript5(myRef)) return ResolveResult.EMPTY_ARRAY;
    return new ResolveResult[] { new JSResolveResult(myParent) };
  }

  protected ResolveResult[] dummyResult(JSReferenceExpression ref) {
    return new ResolveResult[] { new JSResolveResult(ref) };
  }

  private static Map<String,ResolveResult[]> getCachedTopLevelResultsMap(PsiFile containingFile, boolean ignorePerformanceLimits) {
    final Key<ParameterizedCachedValue<Map<String,ResolveResult[]>, PsiFile>> key = ignorePerformanceLimits
                                                                                    ? TOP_LEVEL_RESULTS_WITH_IGNORE_PERF_LIMITS_KEY
                                                                                    : TOP_LEVEL_RESULTS_KEY;
    // The map is created lazily per file and per key and wrapped in Collections.synchronizedMap,
    // so each get and put in resolve goes through one lock.
    return CachedValuesManager.getManager(
      containingFile.getProject()
    ).getParameterizedCachedValue(
      containingFile,
      key,
      file -> new CachedValueProvider.Result(
        Collections.synchronizedMap(new THashMap<>()),
        PsiModificationTracker.MODIFICATION_COUNT
      ),
      false,
      containingFile
    );
  }
}
