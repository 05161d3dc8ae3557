package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.scripting.CompositeText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A script text with the kind of each of its ranges, as kept for an object's source file. Text
 * outside every marked range (such as what a formatter added between them) counts as generated.
 */
public class PersistentMarkup extends CompositeText {
  private PersistentMarkup(@NotNull List<Fragment> fragments) {
    super(fragments);
  }

  public static class Builder {
    private final List<Range> myRanges = new ArrayList<>();

    public void add(@NotNull Kind kind, int start, int end, @Nullable String error) {
      myRanges.add(new Range(kind, start, end, error));
    }

    /** The markup of the text: its marked ranges in order, the text between them generated. */
    public @NotNull PersistentMarkup build(@NotNull CharSequence text) {
      List<Fragment> fragments = new ArrayList<>();
      int offset = 0;
      myRanges.sort(Comparator.comparingInt(r -> r.start));
      for (Range range : myRanges) {
        int start = Math.max(range.start, offset);
        if (start > offset) fragments.add(new Fragment(text.subSequence(offset, start), Kind.GENERATED_TEXT, null));
        if (range.end > start) fragments.add(new Fragment(text.subSequence(start, range.end), range.kind, range.error));
        offset = Math.max(offset, range.end);
      }
      if (offset < text.length()) fragments.add(new Fragment(text.subSequence(offset, text.length()), Kind.GENERATED_TEXT, null));
      return new PersistentMarkup(fragments);
    }
  }

  private record Range(Kind kind, int start, int end, String error) {
  }
}
