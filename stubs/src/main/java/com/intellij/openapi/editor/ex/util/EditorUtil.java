// Stand-in for the host program: the editor of a text file editor.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;

public final class EditorUtil {
  public static EditorEx getEditorEx(FileEditor fileEditor) {
    return fileEditor instanceof TextEditor && ((TextEditor)fileEditor).getEditor() instanceof EditorEx
           ? (EditorEx)((TextEditor)fileEditor).getEditor() : null;
  }
}
