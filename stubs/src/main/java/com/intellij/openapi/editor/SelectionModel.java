// Stand-in for the host program: the selection of an editor.
package com.intellij.openapi.editor;

public interface SelectionModel {
  boolean hasSelection();

  default void setSelection(int startOffset, int endOffset) {
  }

  int getSelectionStart();

  int getSelectionEnd();
}
