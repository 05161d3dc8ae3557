// Stand-in for the database source storage: tracks edits of object source files (none are tracked here).
package com.intellij.database.dataSource.srcStorage;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.FileStatus;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public final class DbSrcChangesTracker {
  private static final DbSrcChangesTracker ourInstance = new DbSrcChangesTracker();

  public static DbSrcChangesTracker getInstance(Project project) {
    return ourInstance;
  }

  public FileStatuses getFileStatus() {
    return new FileStatuses();
  }

  public static void flushAndUpdateFiles(List<VirtualFile> files) {
  }

  /** The change of a file against the server's source; null: unchanged. */
  public static Change getChange(VirtualFile file) {
    return null;
  }

  public static final class FileStatuses {
    public Entry getStatus(VirtualFile file) {
      return new Entry();
    }
  }

  public static final class Entry {
    public FileStatus getStatus() {
      return FileStatus.NOT_CHANGED;
    }
  }
}
