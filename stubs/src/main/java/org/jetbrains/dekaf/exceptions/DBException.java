// Stand-in for dekaf's database error: the unchecked form of a driver's SQLException.
package org.jetbrains.dekaf.exceptions;

public class DBException extends RuntimeException {
  public DBException(String message, Throwable cause) {
    super(message, cause);
  }
}
