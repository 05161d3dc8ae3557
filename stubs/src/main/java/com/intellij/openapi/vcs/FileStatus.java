// Stand-in for the host program: the version-control status of a file.
package com.intellij.openapi.vcs;

public final class FileStatus {
  public static final FileStatus NOT_CHANGED = new FileStatus("NOT_CHANGED");
  public static final FileStatus MODIFIED = new FileStatus("MODIFIED");
  public static final FileStatus ADDED = new FileStatus("ADDED");
  public static final FileStatus DELETED = new FileStatus("DELETED");

  private final String myId;

  private FileStatus(String id) {
    myId = id;
  }

  @Override
  public String toString() {
    return myId;
  }
}
