// Stand-in for the host program: a document held in memory; its range markers move with inserts.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;

import java.util.ArrayList;
import java.util.List;

public class DocumentImpl implements Document {
  private final StringBuilder myText;
  private final List<Marker> myMarkers = new ArrayList<>();
  private boolean myReadOnly;

  public DocumentImpl(CharSequence text, boolean forUseInNonAWTThread) {
    myText = new StringBuilder(text);
  }

  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public void setText(CharSequence text) {
    myText.setLength(0);
    myText.append(text);
    for (Marker marker : myMarkers) marker.myValid = false;
  }

  @Override
  public void setReadOnly(boolean readOnly) {
    myReadOnly = readOnly;
  }

  @Override
  public void insertString(int offset, CharSequence text) {
    if (myReadOnly) throw new IllegalStateException("The document is read-only");
    myText.insert(offset, text);
    for (Marker marker : myMarkers) {
      if (offset < marker.myStart) marker.myStart += text.length();
      if (offset < marker.myEnd) marker.myEnd += text.length();
    }
  }

  /** Replaces a range; the markers over it are no longer valid. */
  @Override
  public void replaceString(int startOffset, int endOffset, CharSequence text) {
    if (myReadOnly) throw new IllegalStateException("The document is read-only");
    myText.replace(startOffset, endOffset, text.toString());
    int delta = text.length() - (endOffset - startOffset);
    for (Marker marker : myMarkers) {
      if (marker.myStart < endOffset && marker.myEnd > startOffset) marker.myValid = false;
      else if (marker.myStart >= endOffset) {
        marker.myStart += delta;
        marker.myEnd += delta;
      }
    }
  }

  @Override
  public RangeMarker createRangeMarker(int start, int end) {
    Marker marker = new Marker(start, end);
    myMarkers.add(marker);
    return marker;
  }

  /** A range the formatter must leave as it is; held like any other range here. */
  @Override
  public RangeMarker createGuardedBlock(int start, int end) {
    return createRangeMarker(start, end);
  }

  private static final class Marker implements RangeMarker {
    private int myStart;
    private int myEnd;
    private boolean myValid = true;

    Marker(int start, int end) {
      myStart = start;
      myEnd = end;
    }

    @Override
    public int getStartOffset() {
      return myStart;
    }

    @Override
    public int getEndOffset() {
      return myEnd;
    }

    @Override
    public boolean isValid() {
      return myValid;
    }
  }
}
