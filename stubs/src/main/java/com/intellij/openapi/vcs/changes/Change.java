// Stand-in for the host program: a change of a file between two revisions.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FileStatus;

public class Change {
  private final ContentRevision myBefore;
  private final ContentRevision myAfter;
  private final FileStatus myStatus;

  public Change(ContentRevision before, ContentRevision after, FileStatus status) {
    myBefore = before;
    myAfter = after;
    myStatus = status;
  }

  public ContentRevision getBeforeRevision() {
    return myBefore;
  }

  public ContentRevision getAfterRevision() {
    return myAfter;
  }

  public FileStatus getFileStatus() {
    return myStatus;
  }
}
