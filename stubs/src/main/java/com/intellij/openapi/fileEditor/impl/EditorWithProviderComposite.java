// Stand-in for the host program: the editors of one file's tab with their tab names.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.fileEditor.FileEditor;

import java.util.HashMap;
import java.util.Map;

public class EditorWithProviderComposite {
  private final FileEditor[] myEditors;
  private final Map<FileEditor, String> myDisplayNames = new HashMap<>();

  public EditorWithProviderComposite(FileEditor... editors) {
    myEditors = editors;
  }

  public FileEditor[] getEditors() {
    return myEditors;
  }

  public void setDisplayName(FileEditor editor, String name) {
    myDisplayNames.put(editor, name);
  }
}
