// Stand-in for the SQL dialects (product subsystem): a node of a name-import pattern.
package com.intellij.sql.dialects;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;

public final class TreePatternNode {
  public static class Group {
    public final ObjectName name;
    public final ObjectKind kind;
    public final Group[] children;

    public Group(ObjectName name, ObjectKind kind, Group... children) {
      this.name = name;
      this.kind = kind;
      this.children = children;
    }
  }
}
