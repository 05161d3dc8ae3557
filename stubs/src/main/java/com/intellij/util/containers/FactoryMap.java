// Stand-in for the host program: a map that makes a missing value from its key on first lookup.
package com.intellij.util.containers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class FactoryMap {
  public static <K, V> Map<K, V> create(Function<? super K, ? extends V> factory) {
    return new HashMap<>() {
      @Override
      @SuppressWarnings("unchecked")
      public V get(Object key) {
        if (!containsKey(key)) put((K)key, factory.apply((K)key));
        return super.get(key);
      }
    };
  }
}
