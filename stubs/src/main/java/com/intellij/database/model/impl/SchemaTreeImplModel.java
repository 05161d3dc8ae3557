// Stand-in for the database meta-model: an empty model of one database kind whose server has one database of schemas (SchemaTreeModel), the elements keeping what is set on them.
package com.intellij.database.model.impl;

import com.intellij.database.Dbms;

public abstract class SchemaTreeImplModel extends EmptyImplModel {
  private final SchemaTreeModel.Root myRoot = ProxyModel.createRoot(this, SchemaTreeModel.Root.class);

  protected SchemaTreeImplModel(Dbms dbms) {
    super(dbms);
  }

  @Override
  public SchemaTreeModel.Root getRoot() {
    return myRoot;
  }

  /** The objects at the top of the model: the root's children. */
  @Override
  public com.intellij.util.containers.JBIterable<? extends com.intellij.database.model.DasObject> getModelRoots() {
    return com.intellij.util.containers.JBIterable.from(myRoot.getChildren());
  }
}
