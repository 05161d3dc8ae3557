// Stand-in for the database meta-model: an empty model of one database kind.
package com.intellij.database.model.impl;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicRoot;
import org.jetbrains.dekaf.Rdbms;

public class SybaseImplModel implements BasicModModel {
  @Override
  public Dbms getDbms() {
    return Dbms.SYBASE;
  }

  @Override
  public BasicRoot getRoot() {
    return null;
  }

  @Override
  public Rdbms getRdbms() {
    return null;
  }
}
