// Stand-in for dekaf's Sybase facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Sybase;

public class SybaseIntermediateFacade extends JdbcIntermediateFacade {
  public SybaseIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Sybase.RDBMS, dataSource, exceptionRecognizer);
  }

  public SybaseIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Sybase.RDBMS, dataSource, exceptionRecognizer);
  }
}
