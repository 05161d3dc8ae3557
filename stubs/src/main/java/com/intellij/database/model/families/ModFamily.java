// Stand-in for the database meta-model: a modifiable family.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicModElement;

public interface ModFamily<E extends BasicModElement> extends Family<E> {
  /** Marks every child; a child that is made or renewed again loses its mark. */
  void markChildrenAsSyncPending();

  /** Removes the children still marked. */
  void removeSyncPendingChildren();

  /** Puts the children in their order. */
  void sort();

  /** Makes a new child at the end of the family; none where the family cannot make children. */
  default E createNewOne() {
    return null;
  }
}
