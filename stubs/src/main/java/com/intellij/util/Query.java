// Stand-in for the host program: a lazy search whose results can be walked.
package com.intellij.util;

import java.util.Collection;

public interface Query<T> extends Iterable<T> {
  Collection<T> findAll();

  @Override
  default java.util.Iterator<T> iterator() {
    return findAll().iterator();
  }

  default Iterable<T> asIterable() {
    return findAll();
  }

  @Override
  default void forEach(java.util.function.Consumer<? super T> consumer) {
    findAll().forEach(consumer);
  }

  default boolean forEach(Processor<? super T> processor) {
    for (T t : findAll()) {
      if (!processor.process(t)) return false;
    }
    return true;
  }
}
