// Stand-in for dekaf's ClickHouse facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.ClickHouse;

public class CHouseIntermediateFacade extends JdbcIntermediateFacade {
  public CHouseIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(ClickHouse.RDBMS, dataSource, exceptionRecognizer);
  }
}
