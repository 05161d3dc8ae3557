// Stand-in for the host program: the editor tabs of a window (none here).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class EditorsSplitters {
  public List<EditorWithProviderComposite> findEditorComposites(VirtualFile file) {
    return List.of();
  }
}
