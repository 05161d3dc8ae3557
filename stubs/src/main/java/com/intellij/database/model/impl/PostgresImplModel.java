// Stand-in for the database meta-model: an empty model of one database kind.
package com.intellij.database.model.impl;

import com.intellij.database.Dbms;

public class PostgresImplModel extends SchemaTreeImplModel {
  public PostgresImplModel() {
    super(Dbms.POSTGRES);
  }
}
