// Stand-in for dekaf's Redshift facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Redshift;

public class RedshiftIntermediateFacade extends JdbcIntermediateFacade {
  public RedshiftIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Redshift.RDBMS, dataSource, exceptionRecognizer);
  }

  public RedshiftIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Redshift.RDBMS, dataSource, exceptionRecognizer);
  }
}
