package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.scripting.CompositeText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A text with the kinds of its parts marked by offsets, as kept for a source file: the parts
 * between marked ranges are generated text.
 */
public final class PersistentMarkup extends CompositeText {
  private PersistentMarkup(@NotNull List<Fragment> fragments) {
    super(fragments);
  }

  public static final class Builder {
    private final List<Range> myRanges = new ArrayList<>();

    public void add(@NotNull Kind kind, int start, int end, @Nullable String error) {
      myRanges.add(new Range(kind, start, end, error));
    }

    /** The markup of the whole text; ranges that overlap one before them are cut to follow it. */
    public @NotNull PersistentMarkup build(@NotNull String text) {
      List<Range> ranges = new ArrayList<>(myRanges);
      ranges.sort(Comparator.comparingInt(r -> r.start));
      List<Fragment> fragments = new ArrayList<>();
      int offset = 0;
      for (Range range : ranges) {
        int start = Math.max(range.start, offset);
        int end = Math.min(range.end, text.length());
        if (start >= end) continue;
        if (offset < start) fragments.add(new Fragment(text.substring(offset, start), Kind.GENERATED_TEXT, null));
        fragments.add(new Fragment(text.substring(start, end), range.kind, range.error));
        offset = end;
      }
      if (offset < text.length()) fragments.add(new Fragment(text.substring(offset), Kind.GENERATED_TEXT, null));
      return new PersistentMarkup(fragments);
    }
  }

  private static final class Range {
    final Kind kind;
    final int start;
    final int end;
    final String error;

    Range(Kind kind, int start, int end, String error) {
      this.kind = kind;
      this.start = start;
      this.end = end;
      this.error = error;
    }
  }
}
