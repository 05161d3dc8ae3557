// Stand-in for the host program: text range helpers.
package com.intellij.util.text;

import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TextRangeUtil {
  /** The parts of the range outside all the excluded ranges, in order. */
  public static List<TextRange> excludeRanges(TextRange original, List<TextRange> excluded) {
    List<TextRange> sorted = new ArrayList<>(excluded);
    sorted.sort(Comparator.comparingInt(TextRange::getStartOffset));
    List<TextRange> result = new ArrayList<>();
    int start = original.getStartOffset();
    for (TextRange r : sorted) {
      if (r.getStartOffset() > start) result.add(new TextRange(start, Math.min(r.getStartOffset(), original.getEndOffset())));
      start = Math.max(start, r.getEndOffset());
    }
    if (start < original.getEndOffset()) result.add(new TextRange(start, original.getEndOffset()));
    return result;
  }
}
