// Stand-in for the SQL PSI (product subsystem): a string literal node, a host other languages are injected into.
package com.intellij.sql.psi.impl;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlStringLiteralExpression;

public class SqlStringLiteralExpressionImpl extends SqlCompositeElementImpl implements SqlStringLiteralExpression, PsiLanguageInjectionHost {
  private final UserDataHolderBase myUserData = new UserDataHolderBase();

  public SqlStringLiteralExpressionImpl(IElementType type) {
    super(type);
  }

  @Override
  public <T> T getUserData(Key<T> key) {
    return myUserData.getUserData(key);
  }

  @Override
  public <T> void putUserData(Key<T> key, T value) {
    myUserData.putUserData(key, value);
  }

  /** The text between the quotes, a doubled quote read as one. */
  public String getValue() {
    String text = getText();
    if (text.length() < 2 || text.charAt(0) != '\'' || text.charAt(text.length() - 1) != '\'') return text;
    return text.substring(1, text.length() - 1).replace("''", "'");
  }
}
