// Stand-in for the database meta-model: a family whose children are found by name.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

import java.util.Collection;

public interface NamingFamily<E extends BasicElement> extends Family<E> {
  Collection<String> getNames();

  /** The child of the name, or null. */
  default E get(String name) {
    for (E e : this) if (name.equals(e.getName())) return e;
    return null;
  }
}
