// Stand-in for the host program: the text of a file at one revision.
package com.intellij.openapi.vcs.changes;

public interface ContentRevision {
  String getContent();
}
