// Stand-in for the host program: an item of a completion list.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

import java.util.Set;

public abstract class LookupElement {
  public abstract String getLookupString();

  /** The strings the item is found by; the lookup string at least. */
  public Set<String> getAllLookupStrings() {
    return Set.of(getLookupString());
  }

  /** The object the item stands for. */
  public Object getObject() {
    return this;
  }

  /** The PSI element the item stands for: its object, or the element of its resolve result; else null. */
  public com.intellij.psi.PsiElement getPsiElement() {
    Object o = getObject();
    return o instanceof com.intellij.psi.PsiElement e ? e : o instanceof com.intellij.psi.ResolveResult r ? r.getElement() : null;
  }

  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  public void handleInsert(InsertionContext context) {
  }
}
