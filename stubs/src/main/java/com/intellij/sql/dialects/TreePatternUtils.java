// Stand-in for the SQL dialects (product subsystem): builds import pattern nodes.
package com.intellij.sql.dialects;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.ObjectName;

public final class TreePatternUtils {
  public static TreePatternNode.Group create(ObjectName name, ObjectKind kind, TreePatternNode.Group... children) {
    return new TreePatternNode.Group(name, kind, children);
  }
}
