// Stand-in for the host program: the text of an editor.
package com.intellij.openapi.editor;

public interface Document {
  String getText();

  default CharSequence getCharsSequence() {
    return getText();
  }

  void insertString(int offset, CharSequence s);

  void replaceString(int startOffset, int endOffset, CharSequence s);

  default int getTextLength() {
    return getText().length();
  }

  /** Replaces the text; a document here is a read-only view of its text, so nothing changes. */
  default void setText(CharSequence text) {
  }

  default void setReadOnly(boolean readOnly) {
  }

  default RangeMarker createRangeMarker(int start, int end) {
    return null;
  }

  default RangeMarker createGuardedBlock(int start, int end) {
    return null;
  }
}
