// Stand-in for the database meta-model: an empty model of one database kind, the base of the per-kind models.
package com.intellij.database.model.impl;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicRoot;
import org.jetbrains.dekaf.Rdbms;

public abstract class EmptyImplModel implements BasicModModel {
  private final Dbms myDbms;

  protected EmptyImplModel(Dbms dbms) {
    myDbms = dbms;
  }

  @Override
  public Dbms getDbms() {
    return myDbms;
  }

  @Override
  public com.intellij.database.model.basic.BasicModRoot getRoot() {
    return null;
  }

  @Override
  public Rdbms getRdbms() {
    return null;
  }
}
