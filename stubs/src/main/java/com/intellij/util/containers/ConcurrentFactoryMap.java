// Stand-in for the host program: a thread-safe map that makes a missing value from its key on first lookup.
package com.intellij.util.containers;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;

public final class ConcurrentFactoryMap {
  /** The same over the map the supplier makes. */
  public static <K, V> Map<K, V> createMap(Function<? super K, ? extends V> factory, java.util.function.Supplier<? extends Map<K, V>> maps) {
    Map<K, V> map = maps.get();
    return new java.util.AbstractMap<>() {
      @Override
      @SuppressWarnings("unchecked")
      public V get(Object key) {
        V value = map.get(key);
        if (value == null) {
          value = factory.apply((K)key);
          V prev = value == null ? null : map.putIfAbsent((K)key, value);
          if (prev != null) value = prev;
        }
        return value;
      }

      @Override
      public V put(K key, V value) {
        return map.put(key, value);
      }

      @Override
      public java.util.Set<Entry<K, V>> entrySet() {
        return map.entrySet();
      }
    };
  }

  public static <K, V> Map<K, V> createMap(Function<? super K, ? extends V> factory) {
    return Collections.synchronizedMap(FactoryMap.create(factory));
  }
}
