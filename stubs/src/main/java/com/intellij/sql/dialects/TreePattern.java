// Stand-in for the SQL dialects (product subsystem): the names a file imports, as a tree.
package com.intellij.sql.dialects;

public class TreePattern {
  public final TreePatternNode.Group[] groups;

  public TreePattern(TreePatternNode.Group... groups) {
    this.groups = groups == null ? new TreePatternNode.Group[0] : groups;
  }
}
