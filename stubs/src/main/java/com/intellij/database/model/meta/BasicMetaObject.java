// Stand-in for the database meta-model: an element kind, its classes, properties and child kinds.
package com.intellij.database.model.meta;

import com.intellij.database.model.ObjectKind;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The constructor points each child back to this object as its parent, setModel passes the model
 * down the whole subtree, and both find methods return the first match or null.
 */
public final class BasicMetaObject<E> {
  public final ObjectKind kind;
  public final Class<?> clazz;
  public final Class<?> modClazz;
  private final List<BasicMetaProperty<?>> myProperties;
  private final List<BasicMetaObject> myChildren;
  private BasicMetaObject myParent;
  private BasicMetaModel<?> myModel;

  public BasicMetaObject(ObjectKind kind, Class<?> clazz, Class<?> modClazz, BasicMetaProperty<?>[] properties,
                         BasicMetaObject[] children) {
    this.kind = kind;
    this.clazz = clazz;
    this.modClazz = modClazz;
    myProperties = Arrays.asList(properties);
    myChildren = children == null ? Collections.emptyList() : Arrays.asList(children);
    for (BasicMetaObject child : myChildren) child.myParent = this;
  }

  public BasicMetaModel<?> getModel() {
    return myModel;
  }

  void setModel(BasicMetaModel<?> model) {
    myModel = model;
    for (BasicMetaObject child : myChildren) child.setModel(model);
  }

  public BasicMetaObject getParent() {
    return myParent;
  }

  public List<BasicMetaObject> getChildren() {
    return myChildren;
  }

  public List<BasicMetaProperty<?>> getProperties() {
    return myProperties;
  }

  public BasicMetaProperty<?> findProperty(String name) {
    for (BasicMetaProperty<?> p : myProperties) if (p.name.equals(name)) return p;
    return null;
  }

  public BasicMetaObject findChild(ObjectKind kind) {
    for (BasicMetaObject c : myChildren) if (c.kind == kind) return c;
    return null;
  }
}
