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

  /** A range of the text; here it keeps its offsets whatever is edited. */
  default RangeMarker createRangeMarker(int startOffset, int endOffset) {
    return new RangeMarker() {
      @Override
      public int getStartOffset() {
        return startOffset;
      }

      @Override
      public int getEndOffset() {
        return endOffset;
      }

      @Override
      public boolean isValid() {
        return true;
      }
    };
  }

  /** A range the editor keeps from typing. */
  default RangeMarker createGuardedBlock(int startOffset, int endOffset) {
    return createRangeMarker(startOffset, endOffset);
  }
}
