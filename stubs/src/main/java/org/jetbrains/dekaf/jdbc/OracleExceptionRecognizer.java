// Stand-in for dekaf's Oracle exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class OracleExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final OracleExceptionRecognizer INSTANCE = new OracleExceptionRecognizer();
}
