// Stand-in for dekaf's UnknownDatabase facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;

public class UnknownDatabaseIntermediateFacade extends JdbcIntermediateFacade {
  public UnknownDatabaseIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(UnknownDatabase.RDBMS, dataSource, exceptionRecognizer);
  }

  public UnknownDatabaseIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(UnknownDatabase.RDBMS, dataSource, exceptionRecognizer);
  }
}
