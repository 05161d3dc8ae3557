// Stand-in for the host program: the rows of a directory diff between two containers.
package com.intellij.ide.diff;

import java.util.List;

public interface DirDiffModel {
  List<? extends DirDiffElement> getElements();

  DiffElement getSourceDir();

  DiffElement getTargetDir();
}
