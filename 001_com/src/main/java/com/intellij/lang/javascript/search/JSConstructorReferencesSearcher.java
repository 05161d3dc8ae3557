/*
 * Finds the usages of a JavaScript class constructor for a reference search. Once the searched
 * element is confirmed to be a constructor inside a class, it reports super calls in the
 * inheriting classes. For a function named "constructor" it also reports class references used in
 * new expressions. It then reports `this` calls inside the class that resolve to the constructor.
 * Inheritors are searched in the class's use scope intersected with the requested scope.
 */
package com.intellij.lang.javascript.search;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.application.QueryExecutorBase;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopeUtil;
import com.intellij.psi.search.PsiSearchScopeUtil;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

public class JSConstructorReferencesSearcher extends QueryExecutorBase<PsiReference, ReferencesSearch.SearchParameters> {
  public JSConstructorReferencesSearcher() {
    // Passing true makes the base class run processQuery inside a read action, which the PSI
    // traversal below needs.
    super(true);
  }

  @Override
  public void processQuery(final @NotNull ReferencesSearch.SearchParameters p, final @NotNull Processor<? super PsiReference> consumer) {
    PsiElement element = p.getElementToSearch();

    // Any element that is not a constructor function yields no results from this searcher.
    if (!JSResolveUtil.isConstructorFunction(element)) return;

    final JSFunction constructorFunction = (JSFunction)element;

    final JSClass containingClass = JSUtils.getMemberContainingClass(constructorFunction);
    if (containingClass == null) return;

    final SearchScope searchScope = p.getEffectiveSearchScope();
    final GlobalSearchScope resultScope = getSearchScope(p.getProject(), containingClass, searchScope);

    // Inheritors come from the narrowed scope, and `false` limits the search to direct inheritors;
    // each super call found in them goes through a second scope check.
    JSClassSearch.searchClassInheritors(containingClass, false, resultScope).forEach(jsClass ->
      JSInheritanceUtil.processSuperCallsIn(jsClass, o -> {
        final JSCallExpression jsCallExpression = (JSCallExpression)o;
        // The requested scope may be local, such as one file, so the call itself is checked
        // against it, not only its class.
        if (PsiSearchScopeUtil.isInScope(searchScope, jsCallExpression)) {
          return consumer.process(jsCallExpression.getMethodExpression().getReference());
        }
        return true;
      })
    );

    // Only for a function named "constructor" does `new Foo()` count as a use, through the
    // reference to the class Foo.
    if ("constructor".equals(constructorFunction.getName())) {
      SearchRequestCollector optimizer = p.getOptimizer();
      ReferencesSearch.searchOptimized(containingClass, searchScope, p.isIgnoreAccessScope(), optimizer, true, (ref, c) -> {
        PsiElement refElement = ref.getElement();
        // This keeps only the callee reference directly under a new expression, as Foo in `new
        // Foo()`; other references to the class are dropped.
        if (refElement instanceof JSReferenceExpression && refElement.getParent() instanceof JSNewExpression) {
          return consumer.process(ref);
        }
        return true;
      });
    }

    SyntaxTraverser.psiTraverser(containingClass).filter(JSThisExpression.class).forEach(e -> {
      // This matches a call whose callee is `this`, as in `this(args)`, and only when it resolves
      // to this constructor.
      if (e.getParent() instanceof JSCallExpression && e.isReferenceTo(constructorFunction)) {
        consumer.process(e);
      }
    });
  }

  @NotNull
  private static GlobalSearchScope getSearchScope(@NotNull Project project, @NotNull JSClass containingClass, @NotNull SearchScope searchScope) {
    GlobalSearchScope useScope = JSClassSearch.getUseScope(containingClass);
    // The result is the part of the requested scope in which the class can be used at all.
    return useScope.intersectWith(GlobalSearchScopeUtil.toGlobalSearchScope(searchScope, project));
  }
}
