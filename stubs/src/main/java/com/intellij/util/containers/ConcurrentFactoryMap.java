// Stand-in for the host program: a thread-safe map that makes a missing value from its key on first lookup.
package com.intellij.util.containers;

import java.util.Collections;
import java.util.Map;
import java.util.function.Function;

public final class ConcurrentFactoryMap {
  public static <K, V> Map<K, V> createMap(Function<? super K, ? extends V> factory) {
    return Collections.synchronizedMap(FactoryMap.create(factory));
  }
}
