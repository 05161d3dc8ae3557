// Stand-in for the host program: runs undoable commands.
package com.intellij.openapi.command;

public final class CommandProcessor {
  private static final CommandProcessor ourInstance = new CommandProcessor();

  public static CommandProcessor getInstance() {
    return ourInstance;
  }

  public void runUndoTransparentAction(Runnable action) {
    action.run();
  }
}
