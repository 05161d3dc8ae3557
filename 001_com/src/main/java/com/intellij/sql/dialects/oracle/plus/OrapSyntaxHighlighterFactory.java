/*
 * Supplies the shared base SQL syntax highlighter factory, bound to the OrapDialect instance.
 */
package com.intellij.sql.dialects.oracle.plus;

import com.intellij.sql.dialects.base.SqlSyntaxHighlighterFactory;

public class OrapSyntaxHighlighterFactory extends SqlSyntaxHighlighterFactory.Base {
  public OrapSyntaxHighlighterFactory() {
    super(OrapDialect.INSTANCE);
  }
}
