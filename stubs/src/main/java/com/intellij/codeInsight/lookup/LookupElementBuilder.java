// Stand-in for the host program: builds completion items.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.lookup.LookupElement;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;

  private LookupElementBuilder(String lookupString) {
    myLookupString = lookupString;
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString);
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }
}
