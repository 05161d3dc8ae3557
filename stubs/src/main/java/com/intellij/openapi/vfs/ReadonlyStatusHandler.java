// Stand-in for the host program: makes files writable on request (here: tells whether they are writable).
package com.intellij.openapi.vfs;

import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;

public abstract class ReadonlyStatusHandler {
  public static boolean ensureFilesWritable(Project project, VirtualFile... files) {
    for (VirtualFile file : files) {
      if (!Files.isWritable(Path.of(file.getPath()))) return false;
    }
    return true;
  }
}
