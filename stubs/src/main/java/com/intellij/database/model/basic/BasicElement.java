// Stand-in for the database meta-model: an element of a model (root, schema, table, column...).
package com.intellij.database.model.basic;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;

import java.util.List;

public interface BasicElement extends DasObject {
  @Override
  ObjectKind getKind();

  default com.intellij.database.model.meta.BasicMetaObject<?> getMetaObject() {
    return null;
  }

  default List<String> getPropertyNames() {
    return List.of();
  }

  default void exportProperties(NameValueConsumer<String> consumer) {
  }
}
