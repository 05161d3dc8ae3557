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
}
