// Stand-in for the host program: a map with several values per key.
package com.intellij.util.containers;

import java.util.Set;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * empty() here builds a new mutable map; the host's returns one shared map that rejects changes.
 */
public class MultiMap<K, V> {
  private final Map<K, Collection<V>> myMap = new HashMap<>();

  public void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public Collection<V> remove(K key) {
    return myMap.remove(key);
  }

  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<>();
  }

  public java.util.Set<K> keySet() {
    return myMap.keySet();
  }

  public Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values == null ? new ArrayList<>() : values;
  }

  public static <K, V> MultiMap<K, V> createSmart() {
    return new MultiMap<>();
  }

  public static <K, V> MultiMap<K, V> empty() {
    return new MultiMap<>();
  }

  public boolean isEmpty() {
    return myMap.isEmpty();
  }

  public Set<Map.Entry<K, Collection<V>>> entrySet() {
    return myMap.entrySet();
  }
}
