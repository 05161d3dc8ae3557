// Stand-in for dekaf's Postgres facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Postgres;

public class PostgresIntermediateFacade extends JdbcIntermediateFacade {
  public PostgresIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Postgres.RDBMS, dataSource, exceptionRecognizer);
  }

  public PostgresIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Postgres.RDBMS, dataSource, exceptionRecognizer);
  }
}
