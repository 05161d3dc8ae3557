// Stand-in for the database meta-model: an element of a model (root, schema, table, column...).
package com.intellij.database.model.basic;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.Family;

import java.util.List;

public interface BasicElement extends DasObject {
  @Override
  ObjectKind getKind();

  default com.intellij.database.model.meta.BasicMetaObject<?> getMetaObject() {
    return null;
  }

  default BasicElement getParent() {
    return null;
  }

  /** The family that holds the element in its parent, or null. */
  default Family<? extends BasicElement> getParentFamily() {
    return null;
  }

  /** The kinds of the element's child families, in the order of getFamilies. */
  default List<ObjectKind> getFamilyKinds() {
    return List.of();
  }

  default List<? extends Family<? extends BasicElement>> getFamilies() {
    return List.of();
  }

  default List<? extends BasicElement> getChildren() {
    return List.of();
  }

  /** The family of the element's children of the kind, or null when it holds no such children. */
  default Family<? extends BasicElement> familyOf(ObjectKind kind) {
    return null;
  }

  /** The elements this one depends on, such as the table a foreign key references. */
  default List<? extends BasicElement> getPredecessors() {
    return List.of();
  }

  default BasicDatabase getDatabase() {
    for (BasicElement e = getParent(); e != null; e = e.getParent()) if (e instanceof BasicDatabase) return (BasicDatabase)e;
    return null;
  }

  default BasicSchema getSchema() {
    for (BasicElement e = getParent(); e != null; e = e.getParent()) if (e instanceof BasicSchema) return (BasicSchema)e;
    return null;
  }

  /** The name as the database holds it, even where getName gives a name made up for the model. */
  default String getRealName() {
    return getName();
  }

  default boolean isAutoCreated() {
    return false;
  }

  default BasicModel getModel() {
    return null;
  }

  default List<String> getPropertyNames() {
    return List.of();
  }

  default void exportProperties(NameValueConsumer<String> consumer) {
  }
}
