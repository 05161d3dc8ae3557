// Stand-in for dekaf's Mysql facade: the JDBC facade for this database kind.
package org.jetbrains.dekaf.jdbc;

import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.Mysql;

public class MysqlIntermediateFacade extends JdbcIntermediateFacade {
  public MysqlIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Mysql.RDBMS, dataSource, exceptionRecognizer);
  }

  public MysqlIntermediateFacade(@NotNull DataSource dataSource, int connectionsLimit, boolean flag, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    super(Mysql.RDBMS, dataSource, exceptionRecognizer);
  }
}
