// Stand-in for dekaf's Cassandra exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class CassandraExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final CassandraExceptionRecognizer INSTANCE = new CassandraExceptionRecognizer();
}
