// Stand-in for the MySQL dialect (product subsystem): the MySQL lexer (no lexing here: gives no tokens).
package com.intellij.sql.dialects.mysql;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

public class MysqlLexer implements Lexer {
  @Override
  public void start(CharSequence buffer) {
  }

  @Override
  public IElementType getTokenType() {
    return null;
  }

  @Override
  public void advance() {
  }
}
