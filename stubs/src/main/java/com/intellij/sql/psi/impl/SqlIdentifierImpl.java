// Stand-in for the SQL PSI (product subsystem): an identifier token.
package com.intellij.sql.psi.impl;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlIdentifier;

public class SqlIdentifierImpl extends LeafPsiElement implements SqlIdentifier {
  public SqlIdentifierImpl(IElementType type, CharSequence text) {
    super(type, text);
  }

  @Override
  public String getNamePrefix() {
    String text = getText();
    return text.startsWith("@@") ? "@@" : text.startsWith("@") ? "@" : null;
  }
}
