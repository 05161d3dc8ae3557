// Stand-in for the JavaScript plug-in: collects resolve results, those of the core library apart.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class JSCoreLibraryElementsCollector<T> {
  private final Map<PsiElement, T> myValues = new LinkedHashMap<>();

  /** The element comes from the core library (no library is attached here: none does). */
  public boolean isLibraryElement(PsiElement element) {
    return false;
  }

  public void addElement(PsiElement element, T value) {
    myValues.put(element, value);
  }

  public Collection<T> getValues() {
    return myValues.values();
  }
}
