// Stand-in for the database view: runs a refactoring script on a data source and reloads what it touched (no statements run here).
package com.intellij.database.view;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.LoaderContext;

public class DatabaseRefactoringHandler {
  private final LoaderContext myContext = LoaderContext.loadAll(null, null);
  private String myStatement;

  public DatabaseRefactoringHandler(DbDataSource dataSource, Object source) {
  }

  public DatabaseRefactoringHandler setStatement(String statement) {
    myStatement = statement;
    return this;
  }

  /** What is reloaded after the statements ran. */
  public LoaderContext getContext() {
    return myContext;
  }

  public void runStatements(boolean inBackground) {
  }
}
