// Stand-in for dekaf's JDBC session: transactions and prepared statements on one connection.
package org.jetbrains.dekaf.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.core.ImplementationAccessibleService;
import org.jetbrains.dekaf.core.ParameterDef;
import org.jetbrains.dekaf.exceptions.DBException;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateSession;

public class JdbcIntermediateSession implements PrimeIntermediateSession, ImplementationAccessibleService {
  @Nullable protected final JdbcIntermediateFacade myFacade;
  @NotNull protected final JdbcExceptionRecognizer myExceptionRecognizer;
  @NotNull protected final Connection myConnection;
  private final boolean myOwnsConnection;
  private boolean myClosed;

  /** A session that owns its connection closes it as it closes. */
  public JdbcIntermediateSession(@Nullable JdbcIntermediateFacade facade, @NotNull JdbcExceptionRecognizer exceptionRecognizer,
                                 @NotNull Connection connection, boolean ownsConnection) {
    myFacade = facade;
    myExceptionRecognizer = exceptionRecognizer;
    myConnection = connection;
    myOwnsConnection = ownsConnection;
  }

  @Override
  public void beginTransaction() {
    try {
      myConnection.setAutoCommit(false);
    }
    catch (SQLException e) {
      throw recognize(e, null);
    }
  }

  @Override
  public void commit() {
    try {
      myConnection.commit();
      myConnection.setAutoCommit(true);
    }
    catch (SQLException e) {
      throw recognize(e, null);
    }
  }

  @Override
  public void rollback() {
    try {
      myConnection.rollback();
      myConnection.setAutoCommit(true);
    }
    catch (SQLException e) {
      throw recognize(e, null);
    }
  }

  @NotNull
  @Override
  public JdbcIntermediateSeance openSeance(String statementText, ParameterDef[] outParamDefs) {
    try {
      return new JdbcIntermediateSeance(this, statementText, myConnection.prepareStatement(statementText));
    }
    catch (SQLException e) {
      throw recognize(e, statementText);
    }
  }

  @Override
  public void close() {
    if (myClosed) return;
    myClosed = true;
    if (!myOwnsConnection) return;
    try {
      myConnection.close();
    }
    catch (SQLException e) {
      throw recognize(e, null);
    }
  }

  @Override
  public boolean isClosed() {
    try {
      return myClosed || myConnection.isClosed();
    }
    catch (SQLException e) {
      throw recognize(e, null);
    }
  }

  @Nullable
  @Override
  public <I> I getSpecificService(@NotNull Class<I> serviceClass, @NotNull String serviceName) {
    return serviceClass.isInstance(myConnection) ? serviceClass.cast(myConnection) : null;
  }

  @NotNull
  DBException recognize(@NotNull SQLException e, @Nullable String statementText) {
    return myExceptionRecognizer.recognizeException(e, statementText);
  }
}
