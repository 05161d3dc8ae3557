// Stand-in for the host program: an action of a directory diff that is handed the diff's model.
package com.intellij.ide.diff;

public interface DirDiffModelHolder {
  void setModel(DirDiffModel model);
}
