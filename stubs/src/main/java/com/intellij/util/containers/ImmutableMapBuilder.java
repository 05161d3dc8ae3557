// Stand-in for the host program: builds an unmodifiable map in insertion order.
package com.intellij.util.containers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ImmutableMapBuilder<K, V> {
  private final Map<K, V> myMap = new LinkedHashMap<>();

  public ImmutableMapBuilder<K, V> put(K key, V value) {
    myMap.put(key, value);
    return this;
  }

  public Map<K, V> build() {
    return Collections.unmodifiableMap(new LinkedHashMap<>(myMap));
  }
}
