// Stand-in for dekaf's Cassandra facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Cassandra;

public class CassandraIntermediateFacade extends JdbcIntermediateFacade {
  public CassandraIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Cassandra.RDBMS, dataSource, exceptionRecognizer);
  }
}
