package com.intellij.database.view;

import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DGDepartment;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.LoaderContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ObjectUtils;

import java.sql.Statement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the statements of a refactoring on a data source; the context names what is to be loaded
 * again afterwards (with an element given, that element).
 */
public class DatabaseRefactoringHandler {
  private static final Logger LOG = Logger.getInstance(DatabaseRefactoringHandler.class);

  private final DbDataSource myDataSource;
  private final LoaderContext myContext;
  private String myStatement = "";

  public DatabaseRefactoringHandler(@NotNull DbDataSource dataSource, @Nullable DbElement element) {
    myDataSource = dataSource;
    myContext = LoaderContext.loadAll(dataSource.getProject(), ObjectUtils.tryCast(dataSource.getDelegate(), LocalDataSource.class));
    if (element != null) myContext.include(element);
  }

  public @NotNull DatabaseRefactoringHandler setStatement(@NotNull String statement) {
    myStatement = statement;
    return this;
  }

  public @NotNull LoaderContext getContext() {
    return myContext;
  }

  /** Runs the script on a refactoring connection of the data source; a failure is logged. Here it runs in the caller's thread either way. */
  public void runStatements(boolean inBackground) {
    ConnectionProvider provider = ConnectionProvider.forElement(myDataSource, DGDepartment.REFACTORING);
    try {
      if (!provider.acquire()) {
        LOG.warn("No connection to " + myDataSource.getName(), provider.getLastException());
        return;
      }
      try (Statement statement = provider.getConnection().getJdbcConnection().createStatement()) {
        statement.execute(myStatement);
      }
    }
    catch (Exception e) {
      LOG.warn("Refactoring statements failed", e);
    }
    finally {
      provider.release();
    }
  }
}
