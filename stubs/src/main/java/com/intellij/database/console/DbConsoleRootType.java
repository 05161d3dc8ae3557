// Stand-in for the database console: the kind of scratch root console histories are kept under.
package com.intellij.database.console;

import com.intellij.execution.console.ConsoleRootType;

public class DbConsoleRootType extends ConsoleRootType {
  private static final DbConsoleRootType ourInstance = new DbConsoleRootType();

  public static DbConsoleRootType getInstance() {
    return ourInstance;
  }
}
