// Stand-in for dekaf's Redshift exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class RedshiftExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final RedshiftExceptionRecognizer INSTANCE = new RedshiftExceptionRecognizer();
}
