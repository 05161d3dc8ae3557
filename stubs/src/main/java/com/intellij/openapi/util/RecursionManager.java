// Stand-in for the host program: prevents endless recursion of a computation on the same key (gives null when it recurs).
package com.intellij.openapi.util;

import java.util.HashSet;
import java.util.Set;

public class RecursionManager {
  public static RecursionGuard createGuard(String id) {
    return new RecursionGuard();
  }

  public static class RecursionGuard {
    private final ThreadLocal<Set<Object>> myInProgress = ThreadLocal.withInitial(HashSet::new);

    public <T> T doPreventingRecursion(Object key, boolean memoize, Computable<T> computation) {
      if (!myInProgress.get().add(key)) return null;
      try {
        return computation.compute();
      }
      finally {
        myInProgress.get().remove(key);
      }
    }
  }
}
