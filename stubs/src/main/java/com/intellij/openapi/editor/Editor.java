// Stand-in for the host program: a text editor.
package com.intellij.openapi.editor;

public interface Editor {
  CaretModel getCaretModel();

  Document getDocument();

  SelectionModel getSelectionModel();
}
