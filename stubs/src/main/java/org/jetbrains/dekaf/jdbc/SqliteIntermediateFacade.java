// Stand-in for dekaf's Sqlite facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Sqlite;

public class SqliteIntermediateFacade extends JdbcIntermediateFacade {
  public SqliteIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Sqlite.RDBMS, dataSource, exceptionRecognizer);
  }

  public SqliteIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Sqlite.RDBMS, dataSource, exceptionRecognizer);
  }
}
