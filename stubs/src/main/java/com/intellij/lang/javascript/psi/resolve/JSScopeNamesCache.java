// Stand-in for the JavaScript plug-in: a cache of the names declared in a scope (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;
import gnu.trove.TIntObjectHashMap;

import java.util.ArrayList;
import java.util.List;

public final class JSScopeNamesCache {
  private JSScopeNamesCache() {
  }

  public static List<JSElement> findNamedElementsInStubScope(String name, PsiElement scope) {
    return new ArrayList<>();
  }

  /** Keeps one element under the key as itself and several as a list. */
  @SuppressWarnings("unchecked")
  public static void addElementCompact(TIntObjectHashMap<Object> defs, JSElement element, int key) {
    Object old = defs.get(key);
    if (old == null) {
      defs.put(key, element);
    }
    else if (old instanceof List) {
      ((List<Object>)old).add(element);
    }
    else {
      List<Object> list = new ArrayList<>();
      list.add(old);
      list.add(element);
      defs.put(key, list);
    }
  }
}
