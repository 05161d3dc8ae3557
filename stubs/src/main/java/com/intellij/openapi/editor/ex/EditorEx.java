// Stand-in for the host program: an editor of a file.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

public interface EditorEx extends Editor {
  VirtualFile getVirtualFile();

  default javax.swing.JComponent getPermanentHeaderComponent() {
    return null;
  }

  default void setPermanentHeaderComponent(javax.swing.JComponent header) {
  }

  default void setBackgroundColor(java.awt.Color color) {
  }

  /**
   * Ignored here, while the platform editor uses the given highlighter.
   */
  default void setHighlighter(com.intellij.openapi.editor.highlighter.EditorHighlighter highlighter) {
  }
}
