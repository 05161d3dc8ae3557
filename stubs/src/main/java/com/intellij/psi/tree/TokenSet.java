// Stand-in for the host program: a set of node types.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class TokenSet {
  private final Set<IElementType> myTypes;

  private TokenSet(Set<IElementType> types) {
    myTypes = types;
  }

  public static final TokenSet EMPTY = new TokenSet(new HashSet<>());

  public static TokenSet create(IElementType... types) {
    return new TokenSet(new HashSet<>(Arrays.asList(types)));
  }

  public static TokenSet orSet(TokenSet... sets) {
    Set<IElementType> all = new HashSet<>();
    for (TokenSet s : sets) all.addAll(s.myTypes);
    return new TokenSet(all);
  }

  public boolean contains(IElementType type) {
    return type != null && myTypes.contains(type);
  }

  public IElementType[] getTypes() {
    return myTypes.toArray(new IElementType[0]);
  }
}
