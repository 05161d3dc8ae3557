// Stand-in for the database meta-model: a family whose children are found by name.
package com.intellij.database.model.families;

import com.intellij.database.model.basic.BasicElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public interface NamingFamily<E extends BasicElement> extends Family<E> {
  Collection<String> getNames();

  /** The child of this name, or null. */
  default E get(String name) {
    for (E e : this) if (e.getName().equals(name)) return e;
    return null;
  }

  /** The elements of the type among the children, as a family. */
  static <E extends BasicElement> NamingFamily<E> of(List<? extends BasicElement> children, Class<E> type) {
    List<E> list = new ArrayList<>();
    for (BasicElement e : children) if (type.isInstance(e)) list.add(type.cast(e));
    return new NamingFamily<>() {
      @Override
      public Collection<String> getNames() {
        List<String> names = new ArrayList<>();
        for (E e : list) names.add(e.getName());
        return names;
      }

      @Override
      public Iterator<E> iterator() {
        return list.iterator();
      }
    };
  }
}
