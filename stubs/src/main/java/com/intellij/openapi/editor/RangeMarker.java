// Stand-in for the host program: a range of a document's text that follows its edits.
package com.intellij.openapi.editor;

public interface RangeMarker {
  int getStartOffset();

  int getEndOffset();

  boolean isValid();
}
