// Stand-in for the host program: a document over a text buffer whose range markers follow its edits.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;

import java.util.ArrayList;
import java.util.List;

public class DocumentImpl implements Document {
  private final StringBuilder myText;
  private final List<Marker> myMarkers = new ArrayList<>();

  public DocumentImpl(CharSequence text, boolean forUseInNonAWTThread) {
    myText = new StringBuilder(text);
  }

  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public void insertString(int offset, CharSequence s) {
    replaceString(offset, offset, s);
  }

  /**
   * Markers after the edit move; a marker holding the edit grows or shrinks (text inserted at its
   * start or end stays outside); a marker the edit crosses dies.
   */
  @Override
  public void replaceString(int startOffset, int endOffset, CharSequence s) {
    myText.replace(startOffset, endOffset, s.toString());
    int delta = s.length() - (endOffset - startOffset);
    for (Marker m : myMarkers) {
      if (endOffset <= m.start) {
        m.start += delta;
        m.end += delta;
      }
      else if (startOffset >= m.end) {
        continue;
      }
      else if (startOffset >= m.start && endOffset <= m.end) {
        m.end += delta;
      }
      else {
        m.valid = false;
      }
    }
  }

  @Override
  public void setText(CharSequence text) {
    replaceString(0, myText.length(), text);
  }

  @Override
  public RangeMarker createRangeMarker(int startOffset, int endOffset) {
    Marker m = new Marker(startOffset, endOffset);
    myMarkers.add(m);
    return m;
  }

  /** A range the editor keeps from typing; edits made in code move it as any marker. */
  @Override
  public RangeMarker createGuardedBlock(int startOffset, int endOffset) {
    return createRangeMarker(startOffset, endOffset);
  }

  private static final class Marker implements RangeMarker {
    int start;
    int end;
    boolean valid = true;

    Marker(int start, int end) {
      this.start = start;
      this.end = end;
    }

    @Override
    public int getStartOffset() {
      return start;
    }

    @Override
    public int getEndOffset() {
      return end;
    }

    @Override
    public boolean isValid() {
      return valid;
    }
  }
}
