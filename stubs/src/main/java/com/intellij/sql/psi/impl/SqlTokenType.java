// Stand-in for the SQL PSI (product subsystem): the type of an SQL token.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;

public class SqlTokenType extends IElementType implements com.intellij.sql.psi.SqlTokenType {
  public SqlTokenType(String debugName) {
    super(debugName, com.intellij.sql.psi.SqlLanguage.INSTANCE);
  }

  /** A token that marks where text of another language starts, named by its injection tag. */
  public static class SqlInjectionMark extends SqlTokenType {
    private final String myInjection;

    public SqlInjectionMark(String injection) {
      super("INJECTION_MARK");
      myInjection = injection;
    }

    public String getInjection() {
      return myInjection;
    }
  }

  /** A token the parser adds that stands for no text of the file. */
  public static class Synthetic extends SqlTokenType {
    public Synthetic(String debugName) {
      super(debugName);
    }
  }
}
