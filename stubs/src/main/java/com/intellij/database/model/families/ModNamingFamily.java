// Stand-in for the database meta-model: a modifiable family whose children are found by name.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicModElement;

public interface ModNamingFamily<E extends BasicModElement> extends NamingFamily<E>, ModFamily<E> {
  /** The child of this name, made when there is none yet. */
  E createOrGet(String name);
}
