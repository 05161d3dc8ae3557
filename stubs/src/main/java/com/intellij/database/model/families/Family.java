// Stand-in for the database meta-model: the children of one kind of a model element.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

public interface Family<E extends BasicElement> extends Iterable<E> {
  default boolean isEmpty() {
    return !iterator().hasNext();
  }

  default boolean has(com.intellij.openapi.util.Condition<? super E> condition) {
    for (E e : this) if (condition.value(e)) return true;
    return false;
  }

  /** The first child, or null when there is none. */
  default E first() {
    java.util.Iterator<E> it = iterator();
    return it.hasNext() ? it.next() : null;
  }
}
