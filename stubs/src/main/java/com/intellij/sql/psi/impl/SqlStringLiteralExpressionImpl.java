// Stand-in for the SQL PSI (product subsystem): a string literal node.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlStringLiteralExpression;

public class SqlStringLiteralExpressionImpl extends SqlCompositeElementImpl implements SqlStringLiteralExpression {
  public SqlStringLiteralExpressionImpl(IElementType type) {
    super(type);
  }

  /** The text between the quotes, a doubled quote read as one. */
  public String getValue() {
    String text = getText();
    if (text.length() < 2 || text.charAt(0) != '\'' || text.charAt(text.length() - 1) != '\'') return text;
    return text.substring(1, text.length() - 1).replace("''", "'");
  }
}
