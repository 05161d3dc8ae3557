// Stand-in for the host program: the search of references to an element (the text search is not part of this build).
package com.intellij.psi.search.searches;

import com.intellij.util.Query;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchRequestCollector;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.PairProcessor;

public class ReferencesSearch {
  public static class SearchParameters {
    private final PsiElement myElementToSearch;
    private final SearchScope myScope;
    private final boolean myIgnoreAccessScope;
    private final SearchRequestCollector myOptimizer = new SearchRequestCollector();

    public SearchParameters(PsiElement elementToSearch, SearchScope scope, boolean ignoreAccessScope) {
      myElementToSearch = elementToSearch;
      myScope = scope;
      myIgnoreAccessScope = ignoreAccessScope;
    }

    public PsiElement getElementToSearch() {
      return myElementToSearch;
    }

    public SearchScope getEffectiveSearchScope() {
      return myScope;
    }

    public Project getProject() {
      return myElementToSearch.getProject();
    }

    public SearchRequestCollector getOptimizer() {
      return myOptimizer;
    }

    public boolean isIgnoreAccessScope() {
      return myIgnoreAccessScope;
    }
  }

  /** Finds the references to the element with the text search that is not part of this build: none are found. */
  public static void searchOptimized(PsiElement element, SearchScope scope, boolean ignoreAccessScope, SearchRequestCollector collector,
                                     boolean inReadAction, PairProcessor<? super PsiReference, ? super SearchRequestCollector> processor) {
  }

  /** The references to the element; the text search is not part of this build, so none are found. */
  public static Query<PsiReference> search(PsiElement element) {
    return java.util.List::of;
  }

  /** Within a local scope: the references of the scope's elements that resolve to the element; elsewhere none. */
  public static Query<PsiReference> search(PsiElement element, SearchScope scope) {
    java.util.List<PsiReference> found = new java.util.ArrayList<>();
    if (scope instanceof com.intellij.psi.search.LocalSearchScope local) {
      for (PsiElement root : local.getScope()) {
        for (PsiElement e : com.intellij.psi.SyntaxTraverser.psiTraverser(root).filter(PsiElement.class)) {
          PsiReference ref = e.getReference();
          if (ref != null && ref.resolve() == element) found.add(ref);
        }
      }
    }
    return () -> found;
  }
}
