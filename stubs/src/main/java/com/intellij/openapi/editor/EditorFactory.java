// Stand-in for the host program: creates editors over documents (no screen here: an editor only holds its document).
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.vfs.VirtualFile;

public class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();

  public static EditorFactory getInstance() {
    return ourInstance;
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
