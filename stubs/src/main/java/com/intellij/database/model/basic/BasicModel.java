// Stand-in for the database meta-model: a model of a data source's objects, rooted at one element.
package com.intellij.database.model.basic;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Rdbms;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public interface BasicModel extends DasModel {
  @NotNull Dbms getDbms();

  BasicRoot getRoot();

  Rdbms getRdbms();

  /** The model's root, when it has one. */
  @Override
  default com.intellij.util.containers.JBIterable<? extends com.intellij.database.model.DasObject> getModelRoots() {
    return getRoot() == null ? com.intellij.util.containers.JBIterable.empty() : com.intellij.util.containers.JBIterable.of(getRoot());
  }

  /** The model's objects by name. */
  default NameIndex getNameIndex() {
    return name -> {
      List<BasicElement> found = new ArrayList<>();
      for (BasicElement e : traverser(true)) if (name.equals(e.getName())) found.add(e);
      return found;
    };
  }

  /** The model's elements breadth first from the root, the root itself included when asked. */
  default Iterable<BasicElement> traverser(boolean withRoot) {
    List<BasicElement> all = new ArrayList<>();
    Deque<BasicElement> queue = new ArrayDeque<>();
    if (getRoot() != null) queue.add(getRoot());
    while (!queue.isEmpty()) {
      BasicElement e = queue.poll();
      if (withRoot || e != getRoot()) all.add(e);
      queue.addAll(e.getChildren());
    }
    return all;
  }

  interface NameIndex {
    Iterable<? extends BasicElement> getObjectsByName(String name);
  }
}
