package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModKey;

/**
 * Mixed into CassModKey so that isPrimary is fixed at true.
 */
public interface CassModMixinKey extends BasicModKey {
  // keys are always primary; setting the flag has no effect
  @Override
  default boolean isPrimary() {
    return true;
  }

  @Override
  default void setPrimary(boolean primary) {}
}
