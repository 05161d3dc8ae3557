// Stand-in for dekaf's Mysql exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class MysqlExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final MysqlExceptionRecognizer INSTANCE = new MysqlExceptionRecognizer();
}
