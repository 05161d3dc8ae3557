// Stand-in for dekaf's Oracle facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Oracle;

public class OracleIntermediateFacade extends JdbcIntermediateFacade {
  public OracleIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Oracle.RDBMS, dataSource, exceptionRecognizer);
  }

  public OracleIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Oracle.RDBMS, dataSource, exceptionRecognizer);
  }
}
