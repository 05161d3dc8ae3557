// Stand-in for dekaf's Mssql facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Mssql;

public class MssqlIntermediateFacade extends JdbcIntermediateFacade {
  public MssqlIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Mssql.RDBMS, dataSource, exceptionRecognizer);
  }

  public MssqlIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Mssql.RDBMS, dataSource, exceptionRecognizer);
  }
}
