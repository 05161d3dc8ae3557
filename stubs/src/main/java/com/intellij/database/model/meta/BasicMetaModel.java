// Stand-in for the database meta-model: the tree of element kinds of one database family.
package com.intellij.database.model.meta;

import com.intellij.database.model.ObjectKind;

import java.util.ArrayList;
import java.util.List;

public final class BasicMetaModel {
  public final BasicMetaObject root;
  public final Class<?> modelClass;
  public final Class<?> modModelClass;

  public BasicMetaModel(BasicMetaObject root, Class<?> modelClass, Class<?> modModelClass) {
    this.root = root;
    this.modelClass = modelClass;
    this.modModelClass = modModelClass;
  }

  public BasicMetaObject getRoot() {
    return root;
  }

  /** The meta object found by the same path of kinds from the root as the given one, or null. */
  public BasicMetaObject findBestMetaObject(BasicMetaObject other) {
    List<ObjectKind> path = new ArrayList<>();
    for (BasicMetaObject o = other; o != null && o.getParent() != null; o = o.getParent()) path.add(0, o.kind);
    BasicMetaObject cur = root;
    for (int i = 0; i < path.size() && cur != null; i++) cur = cur.findChild(path.get(i));
    return cur;
  }
}
