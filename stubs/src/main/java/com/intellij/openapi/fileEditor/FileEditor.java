// Stand-in for the host program: an editor of a file, keeping user data.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.util.UserDataHolder;

public interface FileEditor extends UserDataHolder {
  default com.intellij.openapi.vfs.VirtualFile getFile() {
    return null;
  }

  default javax.swing.JComponent getComponent() {
    return null;
  }

}
