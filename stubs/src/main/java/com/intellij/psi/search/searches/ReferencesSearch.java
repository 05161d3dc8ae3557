// Stand-in for the host program: finds the references to an element (no index here: finds none).
package com.intellij.psi.search.searches;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;

import java.util.Collection;
import java.util.Collections;

public final class ReferencesSearch {
  public static Query<PsiReference> search(PsiElement element) {
    return search(element, null);
  }

  public static Query<PsiReference> search(PsiElement element, SearchScope scope) {
    return new Query<>() {
      @Override
      public Collection<PsiReference> findAll() {
        return Collections.emptyList();
      }
    };
  }
}
