// Stand-in for the SQL PSI (product subsystem): finds tokens by their text or name.
package com.intellij.sql.util;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlTokenType;
import com.intellij.util.NullableFunction;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tokens match by toString ignoring case; getType builds a new type per call; findCompositeType
 * returns null.
 */
public final class SqlTokenRegistry {
  public static NullableFunction<String, IElementType> getTokenProvider(Collection<IElementType> tokens) {
    return text -> {
      for (IElementType t : tokens) {
        if (t.toString().equalsIgnoreCase(text)) return t;
      }
      return null;
    };
  }

  public static Set<String> getTokens(Collection<IElementType> tokens) {
    Set<String> result = new LinkedHashSet<>();
    for (IElementType t : tokens) result.add(t.toString());
    return result;
  }

  public static void ensureInterfacesAreInitializedInOrder(Class<?> aClass) {
  }

  public static SqlTokenType getType(String name) {
    return new SqlTokenType(name);
  }

  public static IElementType findCompositeType(String name) {
    return null;
  }
}
