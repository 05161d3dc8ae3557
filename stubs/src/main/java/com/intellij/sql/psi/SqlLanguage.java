// Stand-in for the SQL support: the SQL language.
package com.intellij.sql.psi;

import com.intellij.lang.Language;

public class SqlLanguage extends Language {
  public static final SqlLanguage INSTANCE = new SqlLanguage();

  private SqlLanguage() {
    super("SQL");
  }

  @Override
  public com.intellij.openapi.fileTypes.FileType getAssociatedFileType() {
    return com.intellij.sql.SqlFileType.INSTANCE;
  }
}
