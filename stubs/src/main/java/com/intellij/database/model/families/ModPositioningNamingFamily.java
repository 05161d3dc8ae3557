// Stand-in for the database meta-model: a modifiable family of named children kept in position order.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicModElement;

public interface ModPositioningNamingFamily<E extends BasicModElement> extends PositioningNamingFamily<E>, ModNamingFamily<E> {
  /** The child of this name, made when there is none yet, put at the position. */
  E renewAt(short position, String name);
}
