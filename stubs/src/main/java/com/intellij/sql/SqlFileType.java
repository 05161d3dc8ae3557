// Stand-in for the SQL support: the file type of SQL files.
package com.intellij.sql;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.sql.psi.SqlLanguage;

import javax.swing.Icon;

public final class SqlFileType extends LanguageFileType {
  public static final SqlFileType INSTANCE = new SqlFileType();

  private SqlFileType() {
    super(SqlLanguage.INSTANCE);
  }

  @Override
  public String getName() {
    return "SQL";
  }

  @Override
  public String getDescription() {
    return "SQL";
  }

  @Override
  public String getDefaultExtension() {
    return "sql";
  }

  /**
   * This stub gives no icon, unlike the IDE's SQL file type, which shows an SQL icon for these
   * files.
   */
  @Override
  public Icon getIcon() {
    return null;
  }
}
