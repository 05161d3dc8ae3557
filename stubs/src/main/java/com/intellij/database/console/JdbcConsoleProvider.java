// Stand-in for the database console: attaches consoles to SQL files, kept per file.
package com.intellij.database.console;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.SqlFileType;

import java.util.Map;
import java.util.WeakHashMap;

public final class JdbcConsoleProvider {
  private static final Map<VirtualFile, JdbcConsole> ourAttached = new WeakHashMap<>();

  /** Consoles attach to SQL files only. */
  public static boolean isItPossibleToAttachConsoleTo(VirtualFile file) {
    return file != null && SqlFileType.INSTANCE.getDefaultExtension().equalsIgnoreCase(file.getExtension());
  }

  public static synchronized JdbcConsole getAttachedConsole(Project project, VirtualFile file) {
    JdbcConsole console = ourAttached.get(file);
    return console != null && console.getProject() == project ? console : null;
  }

  /** A console still open for the file, to attach again. */
  public static JdbcConsole findAttachedConsole(Project project, VirtualFile file) {
    return JdbcConsole.findConsole(project, file);
  }

  public static synchronized void attachConsole(Project project, JdbcConsole console, VirtualFile file) {
    ourAttached.put(file, console);
  }
}
