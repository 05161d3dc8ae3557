// Stand-in for the database meta-model: a family whose children are found by name.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

import java.util.Collection;

public interface NamingFamily<E extends BasicElement> extends Family<E> {
  Collection<String> getNames();

  /** The child of this name, or null. */
  E get(String name);
}
