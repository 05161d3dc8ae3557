// Stand-in for the host program: collection helpers.
package com.intellij.util.containers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ContainerUtil extends ContainerUtilRt {
  /** The first element of the class, or null. */
  public static <T, U extends T> U findInstance(Iterable<? extends T> iterable, Class<? extends U> aClass) {
    for (T t : iterable) {
      if (aClass.isInstance(t)) return aClass.cast(t);
    }
    return null;
  }

  public static <T> java.util.LinkedHashSet<T> newLinkedHashSet() {
    return new java.util.LinkedHashSet<>();
  }

  @SafeVarargs
  public static <T> java.util.Set<T> immutableSet(T... elements) {
    // Set.of throws on a repeated or null element, so immutableSet("a", "a") fails in this stub,
    // while the platform's version keeps one "a".
    return java.util.Set.of(elements);
  }

  public static <T> T getFirstItem(java.util.Collection<T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  public static <K, V> V getOrElse(Map<K, V> map, K key, V defaultValue) {
    V v = map.get(key);
    return v == null ? defaultValue : v;
  }

  public static <T> T getFirstItem(java.util.List<T> items) {
    return items == null || items.isEmpty() ? null : items.get(0);
  }

  public static <T, V> java.util.List<V> mapNotNull(java.util.Collection<? extends T> collection,
                                                   com.intellij.util.Function<? super T, ? extends V> mapping) {
    java.util.List<V> result = new java.util.ArrayList<>();
    for (T t : collection) addIfNotNull(result, mapping.fun(t));
    return result;
  }

  @SafeVarargs
  public static <T> T[] ar(T... elements) {
    return elements;
  }

  public static <T> boolean addIfNotNull(java.util.Collection<? super T> result, T element) {
    return element != null && result.add(element);
  }

  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> newConcurrentMap() {
    return new java.util.concurrent.ConcurrentHashMap<>();
  }

  /** Keys are held weakly: an entry goes once nothing else holds its key. */
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentWeakMap() {
    // Guava's weakKeys compares keys by identity, so two equal but distinct keys make two entries
    // here; the platform's weak map compares keys with equals.
    return new com.google.common.collect.MapMaker().weakKeys().makeMap();
  }

  /** Keys compared by the strategy; keys and values are held strongly here. */
  public static <K, V> Map<K, V> createConcurrentWeakKeyWeakValueMap(gnu.trove.TObjectHashingStrategy<? super K> strategy) {
    return com.intellij.concurrency.ConcurrentCollectionFactory.createMap((gnu.trove.TObjectHashingStrategy<K>)strategy);
  }

  /** Values are held strongly here. */
  public static <K, V> java.util.concurrent.ConcurrentMap<K, V> createConcurrentSoftValueMap() {
    return new java.util.concurrent.ConcurrentHashMap<>();
  }

  /** Values are held weakly: an entry goes once nothing else holds its value. */
  public static <K, V> Map<K, V> createConcurrentWeakValueMap() {
    return Collections.synchronizedMap(new WeakValueMap<>());
  }

  /**
   * Values whose referents were collected read as absent: get gives null and entrySet leaves them
   * out. Their keys stay in the inner map, though, unlike the platform's map, which purges them.
   */
  private static class WeakValueMap<K, V> extends java.util.AbstractMap<K, V> {
    private final Map<K, java.lang.ref.WeakReference<V>> myMap = new java.util.HashMap<>();

    @Override
    public V put(K key, V value) {
      java.lang.ref.WeakReference<V> old = myMap.put(key, new java.lang.ref.WeakReference<>(value));
      return old == null ? null : old.get();
    }

    @Override
    public V get(Object key) {
      java.lang.ref.WeakReference<V> ref = myMap.get(key);
      return ref == null ? null : ref.get();
    }

    @Override
    public java.util.Set<Entry<K, V>> entrySet() {
      Map<K, V> copy = new java.util.HashMap<>();
      for (Entry<K, java.lang.ref.WeakReference<V>> e : myMap.entrySet()) {
        V v = e.getValue().get();
        if (v != null) copy.put(e.getKey(), v);
      }
      return copy.entrySet();
    }
  }

  @SafeVarargs
  public static <T> java.util.Set<T> newTroveSet(T... elements) {
    return new java.util.HashSet<>(java.util.Arrays.asList(elements));
  }

  public static <K, V> ImmutableMapBuilder<K, V> immutableMapBuilder() {
    return new ImmutableMapBuilder<>();
  }

  public static final class ImmutableMapBuilder<K, V> {
    private final Map<K, V> myMap = new java.util.HashMap<>();

    public ImmutableMapBuilder<K, V> put(K key, V value) {
      myMap.put(key, value);
      return this;
    }

    public Map<K, V> build() {
      return Collections.unmodifiableMap(myMap);
    }
  }

  @SafeVarargs
  public static <T> java.util.Set<T> set(T... items) {
    return new java.util.HashSet<>(java.util.Arrays.asList(items));
  }

  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T, V> List<V> map(Collection<? extends T> collection, com.intellij.util.Function<? super T, ? extends V> mapper) {
    return map2List(collection, mapper);
  }

  public static <T> List<T> newSmartList() {
    return new java.util.ArrayList<>();
  }

  @SafeVarargs
  public static <T> void addAll(Collection<? super T> collection, T... elements) {
    Collections.addAll(collection, elements);
  }

  @SafeVarargs
  public static <T> java.util.ArrayList<T> newArrayList(T... elements) {
    return new java.util.ArrayList<>(java.util.Arrays.asList(elements));
  }

  public static <K, V> Map<K, V> newHashMap() {
    return new java.util.HashMap<>();
  }

  public static <T> T[] toArray(Collection<? extends T> collection, java.util.function.IntFunction<T[]> factory) {
    return collection.toArray(factory.apply(collection.size()));
  }

  public static <T> List<T> filter(Collection<? extends T> collection, com.intellij.openapi.util.Condition<? super T> condition) {
    List<T> result = new java.util.ArrayList<>();
    for (T t : collection) {
      if (condition.value(t)) result.add(t);
    }
    return result;
  }

  public static <T> List<T> createMaybeSingletonList(T element) {
    return element == null ? Collections.emptyList() : Collections.singletonList(element);
  }

  public static <K, V> Map<K, V> createWeakValueMap() {
    return createConcurrentWeakValueMap();
  }

  public static <T> List<T> union(Collection<? extends T> set, Collection<? extends T> set2) {
    java.util.Set<T> result = new java.util.LinkedHashSet<>(set);
    result.addAll(set2);
    return new java.util.ArrayList<>(result);
  }

  public static <T> java.util.ArrayList<T> newArrayList(Iterable<? extends T> iterable) {
    java.util.ArrayList<T> result = new java.util.ArrayList<>();
    iterable.forEach(result::add);
    return result;
  }

  public static <T> T find(Iterable<? extends T> iterable, com.intellij.openapi.util.Condition<? super T> condition) {
    for (T t : iterable) {
      if (condition.value(t)) return t;
    }
    return null;
  }

  public static <T> T find(T[] array, com.intellij.openapi.util.Condition<? super T> condition) {
    for (T t : array) {
      if (condition.value(t)) return t;
    }
    return null;
  }

  /** The iterator's remaining elements, in a list. */
  public static <T> List<T> collect(java.util.Iterator<? extends T> iterator) {
    List<T> result = new java.util.ArrayList<>();
    iterator.forEachRemaining(result::add);
    return result;
  }

  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  @SafeVarargs
  public static <T> List<T> list(T... items) {
    return java.util.Arrays.asList(items);
  }

  @SuppressWarnings("unchecked")
  public static <T, V> V[] map2Array(Collection<? extends T> collection, Class<? super V> aClass, com.intellij.util.Function<? super T, ? extends V> mapper) {
    V[] result = (V[])java.lang.reflect.Array.newInstance(aClass, collection.size());
    int i = 0;
    for (T t : collection) result[i++] = mapper.fun(t);
    return result;
  }

  public static <T, V> List<V> map(T[] array, com.intellij.util.Function<? super T, ? extends V> mapper) {
    return map2List(java.util.Arrays.asList(array), mapper);
  }

  public static <T> List<T> concat(java.util.Collection<? extends T> list1, java.util.Collection<? extends T> list2) {
    List<T> result = new java.util.ArrayList<>(list1);
    result.addAll(list2);
    return result;
  }

  public static <T> boolean and(T[] array, com.intellij.openapi.util.Condition<? super T> condition) {
    for (T t : array) {
      if (!condition.value(t)) return false;
    }
    return true;
  }

  @SafeVarargs
  public static <T> java.util.LinkedHashSet<T> newLinkedHashSet(T... elements) {
    return new java.util.LinkedHashSet<>(java.util.Arrays.asList(elements));
  }

  public static <T> java.util.Set<T> newConcurrentSet() {
    return java.util.concurrent.ConcurrentHashMap.newKeySet();
  }

  public static <T> gnu.trove.TObjectHashingStrategy<T> identityStrategy() {
    return new gnu.trove.TObjectIdentityHashingStrategy<>();
  }

  public static <T> List<T> createLockFreeCopyOnWriteList() {
    return new java.util.concurrent.CopyOnWriteArrayList<>();
  }

  public static <T> java.util.ArrayList<T> newArrayListWithCapacity(int size) {
    return new java.util.ArrayList<>(size);
  }

  public static <T> java.util.ArrayList<T> newArrayList(T[] elements, int start, int end) {
    return new java.util.ArrayList<>(java.util.Arrays.asList(elements).subList(start, end));
  }

  @SafeVarargs
  public static <T> ImmutableList<T> immutableList(T... elements) {
    T[] copy = elements.clone();
    return new ImmutableList<T>() {
      @Override
      public T get(int index) {
        return copy[index];
      }

      @Override
      public int size() {
        return copy.length;
      }
    };
  }

  public static <T> void addAll(java.util.Collection<? super T> collection, Iterable<? extends T> elements) {
    for (T t : elements) collection.add(t);
  }

  public static <T> boolean equalsIdentity(java.util.List<? extends T> list1, java.util.List<? extends T> list2) {
    if (list1.size() != list2.size()) return false;
    for (int i = 0; i < list1.size(); i++) {
      if (list1.get(i) != list2.get(i)) return false;
    }
    return true;
  }

  public static <T> void sort(java.util.List<T> list, java.util.Comparator<? super T> comparator) {
    list.sort(comparator);
  }

  public static <K, V> Map<K, V> newHashMap(java.util.List<? extends K> keys, java.util.List<? extends V> values) {
    Map<K, V> map = new java.util.HashMap<>();
    // The platform throws when the sizes differ. In this stub, keys ["a","b"] with values [1]
    // throw IndexOutOfBoundsException at "b", and extra values are dropped.
    for (int i = 0; i < keys.size(); i++) map.put(keys.get(i), values.get(i));
    return map;
  }

  public static <T> java.util.HashSet<T> newHashSet(java.util.Collection<? extends T> items) {
    return new java.util.HashSet<>(items);
  }

  public static <K, V> java.util.LinkedHashMap<K, V> newLinkedHashMap() {
    return new java.util.LinkedHashMap<>();
  }

  public static <K, V> Map<K, V> newTroveMap() {
    return new java.util.HashMap<>();
  }

  public static <T> java.util.Set<T> intersection(java.util.Collection<? extends T> first, java.util.Collection<? extends T> second) {
    java.util.Set<T> result = new java.util.HashSet<>(first);
    result.retainAll(second);
    return result;
  }

  public static <T> java.util.Set<T> union(java.util.Set<? extends T> set, java.util.Set<? extends T> set2) {
    java.util.Set<T> result = new java.util.LinkedHashSet<>(set);
    result.addAll(set2);
    return result;
  }

  public static <T> T getFirstItem(java.util.Collection<? extends T> items, T defaultItem) {
    return items == null || items.isEmpty() ? defaultItem : items.iterator().next();
  }

  public static <T> List<T> reverse(List<T> list) {
    List<T> result = new java.util.ArrayList<>(list);
    Collections.reverse(result);
    return result;
  }
}
