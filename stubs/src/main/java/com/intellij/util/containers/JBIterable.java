// Stand-in for the host program: a fluent iterable.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JBIterable<E> implements Iterable<E> {
  private final Iterable<? extends E> myIterable;

  private JBIterable(Iterable<? extends E> iterable) {
    myIterable = iterable;
  }

  public static <E> JBIterable<E> from(Iterable<? extends E> iterable) {
    return new JBIterable<>(iterable == null ? new ArrayList<E>() : iterable);
  }

  @SuppressWarnings("unchecked")
  public <T> JBIterable<T> filter(Class<T> type) {
    List<T> result = new ArrayList<>();
    for (E e : myIterable) {
      if (type.isInstance(e)) result.add((T)e);
    }
    return new JBIterable<>(result);
  }

  /** All but the first count elements. */
  public JBIterable<E> skip(int count) {
    List<E> result = toList();
    return new JBIterable<>(result.subList(Math.min(count, result.size()), result.size()));
  }

  /** The elements whose key was not met before, in order. */
  public JBIterable<E> unique(com.intellij.util.Function<? super E, ?> key) {
    java.util.Set<Object> seen = new java.util.HashSet<>();
    List<E> result = new ArrayList<>();
    for (E e : myIterable) {
      if (seen.add(key.fun(e))) result.add(e);
    }
    return new JBIterable<>(result);
  }

  /** The elements by the key the function gives each. */
  public <K> java.util.Map<K, E> toReverseMap(com.intellij.util.Function<? super E, ? extends K> key) {
    java.util.Map<K, E> result = new java.util.LinkedHashMap<>();
    for (E e : myIterable) result.put(key.fun(e), e);
    return result;
  }

  /** The non-null results of the function. */
  public <T> JBIterable<T> filterMap(com.intellij.util.Function<? super E, ? extends T> function) {
    List<T> result = new ArrayList<>();
    for (E e : myIterable) {
      T t = function.fun(e);
      if (t != null) result.add(t);
    }
    return new JBIterable<>(result);
  }

  public List<E> toList() {
    List<E> result = new ArrayList<>();
    for (E e : myIterable) result.add(e);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Iterator<E> iterator() {
    return (Iterator<E>)myIterable.iterator();
  }

  public JBIterable<E> filter(com.intellij.openapi.util.Condition<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E e : myIterable) {
      if (condition.value(e)) result.add(e);
    }
    return new JBIterable<>(result);
  }

  public <T> JBIterable<T> map(com.intellij.util.Function<? super E, ? extends T> function) {
    List<T> result = new ArrayList<>();
    for (E e : myIterable) result.add(function.fun(e));
    return new JBIterable<>(result);
  }

  public E first() {
    Iterator<? extends E> it = myIterable.iterator();
    return it.hasNext() ? it.next() : null;
  }

  /** The only element, or null when there are none or more than one. */
  public E single() {
    Iterator<? extends E> it = myIterable.iterator();
    if (!it.hasNext()) return null;
    E e = it.next();
    return it.hasNext() ? null : e;
  }

  public boolean isEmpty() {
    return !myIterable.iterator().hasNext();
  }

  public E find(com.intellij.openapi.util.Condition<? super E> condition) {
    for (E e : myIterable) {
      if (condition.value(e)) return e;
    }
    return null;
  }

  public static <E> JBIterable<E> of(E... elements) {
    return from(java.util.Arrays.asList(elements));
  }

  /** The iterator's elements, read as the iterable is walked; it can be walked once. */
  public static <E> JBIterable<E> once(Iterator<? extends E> iterator) {
    return new JBIterable<E>(() -> (Iterator<E>)iterator);
  }

  public static <E> JBIterable<E> empty() {
    return from(new ArrayList<E>());
  }

  /** The first element, then each next one computed from the previous, until null. */
  public static <E> JBIterable<E> generate(E first, com.intellij.util.Function<? super E, ? extends E> next) {
    List<E> result = new ArrayList<>();
    for (E e = first; e != null; e = next.fun(e)) result.add(e);
    return from(result);
  }

  public <T> JBIterable<T> transform(com.intellij.util.Function<? super E, ? extends T> fun) {
    List<T> result = new ArrayList<>();
    for (E e : myIterable) result.add(fun.fun(e));
    return new JBIterable<>(result);
  }

  public E last() {
    E last = null;
    for (E e : myIterable) last = e;
    return last;
  }

  public int size() {
    int n = 0;
    for (E ignored : myIterable) n++;
    return n;
  }

  /** The elements in the given order; here the elements already come parents first, so leaves are those with no children. */
  public JBIterable<E> traverse(TreeTraversal traversal) {
    if (traversal != TreeTraversal.LEAVES_DFS) return this;
    List<E> result = new ArrayList<>();
    for (E e : myIterable) {
      if (!(e instanceof com.intellij.psi.PsiElement p) || p.getChildren().length == 0) result.add(e);
    }
    return new JBIterable<>(result);
  }

  public <T> JBIterable<T> flatten(java.util.function.Function<? super E, ? extends Iterable<? extends T>> fun) {
    List<T> result = new ArrayList<>();
    for (E e : myIterable) {
      for (T t : fun.apply(e)) result.add(t);
    }
    return new JBIterable<>(result);
  }

  public <C extends java.util.Collection<? super E>> C addAllTo(C collection) {
    for (E e : this) collection.add(e);
    return collection;
  }

  public java.util.Set<E> toSet() {
    return new java.util.LinkedHashSet<>(toList());
  }

  public boolean isNotEmpty() {
    return !isEmpty();
  }

  /** The elements, then the one. */
  public JBIterable<E> append(E element) {
    List<E> result = toList();
    result.add(element);
    return new JBIterable<>(result);
  }

  /** The elements, then the other's (none when it is null). */
  public JBIterable<E> append(Iterable<? extends E> other) {
    List<E> result = toList();
    if (other != null) for (E e : other) result.add(e);
    return new JBIterable<>(result);
  }

  public JBIterable<E> skipWhile(com.intellij.openapi.util.Condition<? super E> condition) {
    List<E> result = new ArrayList<>();
    for (E e : myIterable) {
      if (!result.isEmpty() || !condition.value(e)) result.add(e);
    }
    return new JBIterable<>(result);
  }

  /** A condition that may keep state between the elements it is asked about. */
  public abstract static class SCond<T> implements com.intellij.openapi.util.Condition<T> {
  }

  public JBIterable<E> sort(java.util.Comparator<? super E> comparator) {
    List<E> result = toList();
    result.sort(comparator);
    return new JBIterable<>(result);
  }

  public <T> JBIterable<T> flatMap(com.intellij.util.Function<? super E, ? extends Iterable<? extends T>> fun) {
    return flatten(fun);
  }
}
