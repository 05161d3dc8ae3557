// Stand-in for the host program: the open editors with their splitters.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.impl.EditorsSplitters;

public abstract class FileEditorManagerEx extends FileEditorManager {
  public abstract EditorsSplitters getSplitters();
}
