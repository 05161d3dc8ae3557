// Stand-in for the host program: collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ContainerUtilRt {
  public static <T> ArrayList<T> newArrayList() {
    return new ArrayList<>();
  }

  @SafeVarargs
  public static <T> HashSet<T> newHashSet(T... elements) {
    return new HashSet<>(Arrays.asList(elements));
  }

  public static <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T> T find(Iterable<? extends T> iterable, Condition<? super T> condition) {
    for (T t : iterable) {
      if (condition.value(t)) return t;
    }
    return null;
  }

  public static <T> T getLastItem(List<T> list) {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  public static <T, V> List<V> map2List(Collection<? extends T> collection, Function<? super T, ? extends V> mapper) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) result.add(mapper.fun(t));
    return result;
  }
}
