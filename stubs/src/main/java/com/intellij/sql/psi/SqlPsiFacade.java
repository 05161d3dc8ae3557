// Stand-in for the SQL PSI (product subsystem): files of SQL text; no parser here, so none are made.
package com.intellij.sql.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.SqlLanguageDialect;

public class SqlPsiFacade {
  private static final SqlPsiFacade INSTANCE = new SqlPsiFacade();

  public static SqlPsiFacade getInstance(Project project) {
    return INSTANCE;
  }

  public SqlFile createROFile(SqlLanguageDialect dialect, String text) {
    return null;
  }

  public SqlLanguageDialect getConfiguredSqlLanguageDialect(VirtualFile file) {
    return null;
  }

  /** The text laid out by the SQL formatter; no formatter here, so the chunks are joined as they are. */
  public CharSequence format(Project project, SqlLanguageDialect dialect, com.intellij.database.util.TextWithRanges text) {
    StringBuilder sb = new StringBuilder();
    for (com.intellij.database.util.TextWithRanges.Chunk chunk : text.getChunks()) sb.append(chunk.getText());
    return sb;
  }

  /** Lays out the document's SQL; no formatter here, so the text stays as it is. */
  public void format(Project project, SqlLanguageDialect dialect, com.intellij.openapi.editor.Document document) {
  }
}
