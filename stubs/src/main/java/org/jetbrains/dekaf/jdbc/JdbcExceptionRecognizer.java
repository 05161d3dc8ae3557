// Stand-in for dekaf's exception recognizer: turns a driver's SQLException into a DBException.
package org.jetbrains.dekaf.jdbc;

import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.exceptions.DBException;

public class JdbcExceptionRecognizer {
  @NotNull
  public DBException recognizeException(@NotNull SQLException exception, @Nullable String statementText) {
    String message = statementText == null ? exception.getMessage() : exception.getMessage() + "\nSQL: " + statementText;
    return new DBException(message, exception);
  }
}
