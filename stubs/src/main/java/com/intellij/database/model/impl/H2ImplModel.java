// Stand-in for the database meta-model: an empty model of one database kind.
package com.intellij.database.model.impl;

import com.intellij.database.Dbms;

public class H2ImplModel extends EmptyImplModel {
  public H2ImplModel() {
    super(Dbms.H2);
  }

  private final SchemaTreeModel.Root myRoot = com.intellij.database.model.impl.ProxyModel.createRoot(this, SchemaTreeModel.Root.class);

  @Override
  public SchemaTreeModel.Root getRoot() {
    return myRoot;
  }
}
