// Stand-in for the host program: collects the completion items that fit its prefix matcher.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;

import java.util.function.Consumer;

public class CompletionResultSet {
  private final PrefixMatcher myMatcher;
  private final Consumer<? super LookupElement> myConsumer;

  public CompletionResultSet(PrefixMatcher matcher, Consumer<? super LookupElement> consumer) {
    myMatcher = matcher;
    myConsumer = consumer;
  }

  public PrefixMatcher getPrefixMatcher() {
    return myMatcher;
  }

  public void addElement(LookupElement element) {
    if (myMatcher.prefixMatches(element)) myConsumer.accept(element);
  }

  /** The same result set, matching the prefix in any letter case. */
  public CompletionResultSet caseInsensitive() {
    return new CompletionResultSet(new CamelHumpMatcher(myMatcher.getPrefix(), false), myConsumer);
  }
}
