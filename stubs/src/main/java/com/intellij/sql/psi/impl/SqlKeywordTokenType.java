// Stand-in for the SQL PSI (product subsystem): the type of a keyword token; its name is the keyword.
package com.intellij.sql.psi.impl;

public class SqlKeywordTokenType extends SqlTokenType {
  public SqlKeywordTokenType(String keyword) {
    super(keyword);
  }
}
