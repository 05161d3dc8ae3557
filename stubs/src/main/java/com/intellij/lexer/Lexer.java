// Stand-in for the host program: splits text into tokens.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public interface Lexer {
  void start(CharSequence buffer);

  IElementType getTokenType();

  void advance();
}
