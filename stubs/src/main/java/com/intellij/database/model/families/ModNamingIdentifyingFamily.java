// Stand-in for the database meta-model: a modifiable family of children found by name or by object id.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicModElement;

public interface ModNamingIdentifyingFamily<E extends BasicModElement> extends NamingIdentifyingFamily<E>, ModNamingFamily<E> {
  /** The child of this object id (or else of this name), made when there is none yet, given both. */
  E renew(long id, String name);
}
