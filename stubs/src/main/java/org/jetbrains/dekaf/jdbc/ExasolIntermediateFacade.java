// Stand-in for dekaf's Exasol facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Exasol;

public class ExasolIntermediateFacade extends JdbcIntermediateFacade {
  public ExasolIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Exasol.RDBMS, dataSource, exceptionRecognizer);
  }

  public ExasolIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Exasol.RDBMS, dataSource, exceptionRecognizer);
  }
}
