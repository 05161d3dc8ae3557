// Stand-in for the database console UI: the schema chooser of a console; the choice is kept per file.
package com.intellij.database.run.actions;

import com.intellij.database.console.JdbcConsole;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.WeakHashMap;

public final class ChooseSchemaAction {
  private static final Map<VirtualFile, SearchPath> ourSelected = new WeakHashMap<>();

  /** Switches a new console to the schema chosen for its file before. */
  public static void scheduleSavedSchemaSwitch(JdbcConsole console) {
    SearchPath path = console.getFile() == null ? null : getSelectedSearchPath(console.getFile());
    if (path != null) console.switchSchema(path, false);
  }

  public static synchronized void setSelectedSearchPath(VirtualFile file, SearchPath path) {
    ourSelected.put(file, path);
  }

  public static synchronized SearchPath getSelectedSearchPath(VirtualFile file) {
    return ourSelected.get(file);
  }
}
