// Stand-in for the host program: a text editor.
package com.intellij.openapi.editor;

public interface Editor {
  CaretModel getCaretModel();

  Document getDocument();

  SelectionModel getSelectionModel();

  /**
   * Gives null here, while a platform editor always has one.
   */
  default javax.swing.JComponent getComponent() {
    return null;
  }

  default javax.swing.JComponent getContentComponent() {
    return getComponent();
  }

  default void setHeaderComponent(javax.swing.JComponent header) {
  }

  default com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme() {
    return null;
  }
}
