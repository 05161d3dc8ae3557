// Stand-in for the database meta-model: an empty model of one database kind.
package com.intellij.database.model.impl;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicRoot;
import org.jetbrains.dekaf.Rdbms;

public class ClickHouseImplModel implements BasicModModel {
  @Override
  public Dbms getDbms() {
    return Dbms.CLICKHOUSE;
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
