// Stand-in for the host program: a first-in first-out queue.
package com.intellij.util.containers;

import java.util.ArrayDeque;

public class Queue<T> {
  private final ArrayDeque<T> myItems;

  public Queue(int initialCapacity) {
    myItems = new ArrayDeque<>(initialCapacity);
  }

  public void addLast(T item) {
    myItems.addLast(item);
  }

  public T pullFirst() {
    return myItems.removeFirst();
  }

  public boolean isEmpty() {
    return myItems.isEmpty();
  }
}
