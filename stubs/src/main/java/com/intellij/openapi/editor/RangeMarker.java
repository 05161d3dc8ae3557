// Stand-in for the host program: a range of a document that follows the document's edits.
package com.intellij.openapi.editor;

public interface RangeMarker {
  int getStartOffset();

  int getEndOffset();

  /** False once an edit has replaced text across the range's bounds. */
  boolean isValid();
}
