package com.intellij.database.introspection;

/**
 * Thrown when an introspection cannot go on.
 */
public class DBIntrospectionException extends RuntimeException {
  public DBIntrospectionException(String message, Throwable cause) {
    super(message, cause);
  }
}
