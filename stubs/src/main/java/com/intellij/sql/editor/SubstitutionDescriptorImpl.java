// Stand-in for the SQL editor (product subsystem): what text closes a block opened by given tokens.
package com.intellij.sql.editor;

import com.intellij.psi.tree.IElementType;

public class SubstitutionDescriptorImpl {
  public final IElementType[] path;
  public final String prefix;
  public final String suffix;
  public final int caretShift;
  public final TailCheck tailCheck;

  public SubstitutionDescriptorImpl(IElementType[] path, String prefix, String suffix, int caretShift, TailCheck tailCheck) {
    this.path = path;
    this.prefix = prefix;
    this.suffix = suffix;
    this.caretShift = caretShift;
    this.tailCheck = tailCheck;
  }

  public static class DelimiterAware extends SubstitutionDescriptorImpl {
    public DelimiterAware(IElementType[] path, String prefix, String suffix, int caretShift, TailCheck tailCheck) {
      super(path, prefix, suffix, caretShift, tailCheck);
    }
  }

  /** The tokens that show a block is already closed; each is mandatory or optional. */
  public static class TailCheck {
    public final IElementType[][] tokens;
    public final boolean[] mandatory;

    TailCheck(IElementType[][] tokens, boolean[] mandatory) {
      this.tokens = tokens;
      this.mandatory = mandatory;
    }

    public static TailCheck tail(IElementType... tokens) {
      IElementType[][] t = new IElementType[tokens.length][];
      for (int i = 0; i < tokens.length; i++) t[i] = new IElementType[]{tokens[i]};
      return new TailCheck(t, new boolean[tokens.length]);
    }

    public TailCheck mask(boolean... mandatory) {
      return new TailCheck(tokens, mandatory);
    }

    public static Builder builder() {
      return new Builder();
    }

    public static class Builder {
      private final java.util.List<IElementType[]> myTokens = new java.util.ArrayList<>();
      private final java.util.List<Boolean> myMandatory = new java.util.ArrayList<>();

      public Builder man(IElementType... tokens) {
        myTokens.add(tokens);
        myMandatory.add(true);
        return this;
      }

      public Builder opt(IElementType... tokens) {
        myTokens.add(tokens);
        myMandatory.add(false);
        return this;
      }

      public TailCheck build() {
        boolean[] m = new boolean[myMandatory.size()];
        for (int i = 0; i < m.length; i++) m[i] = myMandatory.get(i);
        return new TailCheck(myTokens.toArray(new IElementType[0][]), m);
      }
    }
  }
}
