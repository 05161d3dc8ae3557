// Stand-in for the host program: keeps the providers contributors register and asks the matching ones for an element's references.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PsiReferenceRegistrar {
  private final List<Map.Entry<ElementPattern<?>, PsiReferenceProvider>> myProviders = new ArrayList<>();

  public <T extends PsiElement> void registerReferenceProvider(ElementPattern<T> pattern, PsiReferenceProvider provider) {
    myProviders.add(Map.entry(pattern, provider));
  }

  public PsiReference[] getReferencesByElement(PsiElement element) {
    List<PsiReference> result = new ArrayList<>();
    for (Map.Entry<ElementPattern<?>, PsiReferenceProvider> entry : myProviders) {
      ProcessingContext context = new ProcessingContext();
      if (entry.getKey().accepts(element, context)) {
        result.addAll(List.of(entry.getValue().getReferencesByElement(element, context)));
      }
    }
    return result.toArray(new PsiReference[0]);
  }
}
