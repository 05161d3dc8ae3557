// Stand-in for the host program: the version-control status of a file.
package com.intellij.openapi.vcs;

public final class FileStatus {
  public static final FileStatus NOT_CHANGED = new FileStatus("NOT_CHANGED");

  private final String myId;

  private FileStatus(String id) {
    myId = id;
  }

  @Override
  public String toString() {
    return myId;
  }
}
