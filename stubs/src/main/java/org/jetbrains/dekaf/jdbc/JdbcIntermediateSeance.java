// Stand-in for dekaf's JDBC seance: one prepared statement, its in-parameters, update count and rows.
package org.jetbrains.dekaf.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.core.ImplementationAccessibleService;
import org.jetbrains.dekaf.core.ResultLayout;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateSeance;

public class JdbcIntermediateSeance implements PrimeIntermediateSeance, ImplementationAccessibleService {
  @NotNull private final JdbcIntermediateSession mySession;
  private final String myStatementText;
  @NotNull private final PreparedStatement myStatement;
  @Nullable private ResultSet myResultSet;
  private int myAffectedRowsCount;

  JdbcIntermediateSeance(@NotNull JdbcIntermediateSession session, String statementText, @NotNull PreparedStatement statement) {
    mySession = session;
    myStatementText = statementText;
    myStatement = statement;
  }

  @Override
  public void setInParameters(Object[] inParameters) {
    try {
      for (int i = 0; i < inParameters.length; i++) {
        myStatement.setObject(i + 1, inParameters[i]);
      }
    }
    catch (SQLException e) {
      throw mySession.recognize(e, myStatementText);
    }
  }

  /** The pack limit is the statement's fetch size; 0 or less leaves the driver's own. */
  @Override
  public void setPackLimit(int packLimit) {
    try {
      if (packLimit > 0) myStatement.setFetchSize(packLimit);
    }
    catch (SQLException e) {
      throw mySession.recognize(e, myStatementText);
    }
  }

  @Override
  public void execute() {
    try {
      boolean hasRows = myStatement.execute();
      myResultSet = hasRows ? myStatement.getResultSet() : null;
      myAffectedRowsCount = hasRows ? 0 : myStatement.getUpdateCount();
    }
    catch (SQLException e) {
      throw mySession.recognize(e, myStatementText);
    }
  }

  @Override
  public int getAffectedRowsCount() {
    return myAffectedRowsCount;
  }

  /** Ordinal 0 is the rows the statement gave; out parameters are not served here. */
  @NotNull
  @Override
  public <R> JdbcIntermediateCursor<R> openCursor(int outParameterOrdinal, ResultLayout<R> layout) {
    if (outParameterOrdinal != 0) throw new UnsupportedOperationException("out parameter cursors");
    if (myResultSet == null) throw new IllegalStateException("The statement gave no rows: " + myStatementText);
    return new JdbcIntermediateCursor<>(mySession, myStatementText, myResultSet, layout);
  }

  @Override
  public void close() {
    try {
      myStatement.close();
    }
    catch (SQLException e) {
      throw mySession.recognize(e, myStatementText);
    }
  }

  @Nullable
  @Override
  public <I> I getSpecificService(@NotNull Class<I> serviceClass, @NotNull String serviceName) {
    return serviceClass.isInstance(myStatement) ? serviceClass.cast(myStatement) : null;
  }
}
