// Stand-in for dekaf's H2db facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.H2db;

public class H2dbIntermediateFacade extends JdbcIntermediateFacade {
  public H2dbIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(H2db.RDBMS, dataSource, exceptionRecognizer);
  }

  public H2dbIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(H2db.RDBMS, dataSource, exceptionRecognizer);
  }
}
