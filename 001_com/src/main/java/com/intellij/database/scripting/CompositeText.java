package com.intellij.database.scripting;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A script as a sequence of fragments, each marked with the kind of text it holds, so that a
 * formatter can leave text taken from the database as it is and reformat only generated text.
 */
public class CompositeText {
  private final List<Fragment> myFragments;
  private final String myText;

  public CompositeText(@NotNull List<Fragment> fragments) {
    myFragments = List.copyOf(fragments);
    StringBuilder sb = new StringBuilder();
    for (Fragment fragment : fragments) sb.append(fragment.getText());
    myText = sb.toString();
  }

  public @NotNull List<Fragment> getFragments() {
    return myFragments;
  }

  public @NotNull CharSequence getText() {
    return myText;
  }

  public int getLength() {
    return myText.length();
  }

  @Override
  public String toString() {
    return myText;
  }

  public static final class Fragment {
    private final CharSequence myText;
    private final Kind myKind;
    private final String myError;

    public Fragment(@NotNull CharSequence text, @NotNull Kind kind, @Nullable String error) {
      myText = text;
      myKind = kind;
      myError = error;
    }

    public @NotNull CharSequence getText() {
      return myText;
    }

    public @NotNull Kind getKind() {
      return myKind;
    }

    public @Nullable String getError() {
      return myError;
    }
  }

  public enum Kind {
    GENERATED_TEXT(true),
    COMMENT(true),
    SQL_DELIMITER(true),
    ERROR(false),
    SPECIFICATION_TEXT(false),
    FIXED_TEXT(false),
    ORIGINAL_TEXT(false);

    private final boolean myReformattable;

    Kind(boolean reformattable) {
      myReformattable = reformattable;
    }

    /** Whether a formatter may change the text; text taken from the database stays as it is. */
    public boolean getReformattable() {
      return myReformattable;
    }
  }
}
