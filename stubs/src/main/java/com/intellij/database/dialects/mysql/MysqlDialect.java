// Stand-in for the database dialects: the MySQL database dialect.
package com.intellij.database.dialects.mysql;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;

public class MysqlDialect implements DatabaseDialectEx {
  public static final MysqlDialect INSTANCE = new MysqlDialect();

  @Override
  public Dbms getDbms() {
    return Dbms.MYSQL;
  }
}
