// Stand-in for the database meta-model: the tree of element kinds of one database family.
package com.intellij.database.model.meta;

import com.intellij.database.model.ObjectKind;

import java.util.ArrayList;
import java.util.List;

public final class BasicMetaModel<M> implements com.intellij.database.model.MetaModel {
  public final BasicMetaObject root;
  public final Class<?> modelClass;
  public final Class<?> modModelClass;

  public final com.intellij.database.Dbms dbms;

  public BasicMetaModel(BasicMetaObject root, Class<?> modelClass, Class<?> modModelClass) {
    this(root, modelClass, modModelClass, com.intellij.database.Dbms.UNKNOWN);
  }

  public BasicMetaModel(BasicMetaObject root, Class<?> modelClass, Class<?> modModelClass, com.intellij.database.Dbms dbms) {
    this.root = root;
    this.modelClass = modelClass;
    this.modModelClass = modModelClass;
    this.dbms = dbms;
    root.setModel(this);
  }

  /** For each meta object of the kind, the kinds from it up to the root. */
  public com.intellij.util.containers.JBIterable<List<ObjectKind>> getPathsToRoot(ObjectKind kind) {
    List<List<ObjectKind>> result = new ArrayList<>();
    collectPaths(root, kind, result);
    return com.intellij.util.containers.JBIterable.from(result);
  }

  private static void collectPaths(BasicMetaObject<?> o, ObjectKind kind, List<List<ObjectKind>> result) {
    if (o.kind == kind) {
      List<ObjectKind> path = new ArrayList<>();
      for (BasicMetaObject<?> p = o; p != null; p = p.getParent()) path.add(p.kind);
      result.add(path);
    }
    for (BasicMetaObject<?> c : o.getChildren()) collectPaths(c, kind, result);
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
