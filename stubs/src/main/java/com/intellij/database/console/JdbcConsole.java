// Stand-in for the database console: the console a JDBC session runs its statements in.
package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;

public class JdbcConsole {
  private final LocalDataSource myDataSource;

  public JdbcConsole(LocalDataSource dataSource) {
    myDataSource = dataSource;
  }

  public LocalDataSource getDataSource() {
    return myDataSource;
  }
}
