package com.intellij.database.remote.dbimport;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A source line that was not imported, and why.
 */
public abstract class ErrorRecord implements Serializable {
  private final long myLine;

  protected ErrorRecord(long line) {
    myLine = line;
  }

  public long getLine() {
    return myLine;
  }

  @NotNull
  public abstract String getMessage();

  /**
   * Keeps the exception's text only: the exception's own class may not load on the client.
   */
  public static class ExceptionRecord extends ErrorRecord {
    private final String myMessage;

    public ExceptionRecord(@NotNull Exception e, long line) {
      super(line);
      myMessage = String.valueOf(e.getMessage());
    }

    @NotNull
    @Override
    public String getMessage() {
      return myMessage;
    }
  }
}
