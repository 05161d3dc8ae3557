// Stand-in for the host program: the usual prefix matcher; a name fits when it starts with the prefix (no hump matching here).
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.PrefixMatcher;

public class CamelHumpMatcher extends PrefixMatcher {
  private final boolean myCaseSensitive;

  public CamelHumpMatcher(String prefix, boolean caseSensitive) {
    super(prefix);
    myCaseSensitive = caseSensitive;
  }

  @Override
  public boolean prefixMatches(String name) {
    return name != null && name.regionMatches(!myCaseSensitive, 0, myPrefix, 0, myPrefix.length());
  }
}
