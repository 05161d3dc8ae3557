// Stand-in for the host program: one row of a directory diff, its element on each side (null where a side lacks it).
package com.intellij.ide.diff;

public interface DirDiffElement {
  DiffElement getSource();

  DiffElement getTarget();
}
