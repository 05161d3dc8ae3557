// Stand-in for the host program: creates editors over documents (no screen here: an editor only holds its document), and their event multicaster (no documents are edited here).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.vfs.VirtualFile;

public class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();
  private final EditorEventMulticaster myMulticaster = new EditorEventMulticaster();

  public static EditorFactory getInstance() {
    return ourInstance;
  }

  public EditorEventMulticaster getEventMulticaster() {
    return myMulticaster;
  }

  /** A read-only editor of the document. */
  public Editor createViewer(Document document) {
    return new EditorEx() {
      @Override
      public VirtualFile getVirtualFile() {
        return null;
      }

      @Override
      public CaretModel getCaretModel() {
        return null;
      }

      @Override
      public Document getDocument() {
        return document;
      }

      @Override
      public SelectionModel getSelectionModel() {
        return null;
      }
    };
  }

  public void releaseEditor(Editor editor) {
  }
}
