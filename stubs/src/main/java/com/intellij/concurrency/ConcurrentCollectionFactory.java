// Stand-in for the host program: thread-safe collections that compare keys by a hashing strategy.
package com.intellij.concurrency;

import gnu.trove.THashMap;
import gnu.trove.TObjectHashingStrategy;

import java.util.Collections;
import java.util.Map;

public final class ConcurrentCollectionFactory {
  public static <K, V> Map<K, V> createMap(TObjectHashingStrategy<K> strategy) {
    return Collections.synchronizedMap(new THashMap<>(strategy));
  }
}
