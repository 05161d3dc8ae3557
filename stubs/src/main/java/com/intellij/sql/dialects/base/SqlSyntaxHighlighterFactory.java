// Stand-in for the SQL dialects (product subsystem): the highlighter factory of a dialect.
package com.intellij.sql.dialects.base;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.highlighting.SqlSyntaxHighlighter;

public class SqlSyntaxHighlighterFactory {
  public static class Base extends SyntaxHighlighterFactory {
    private final SqlLanguageDialect myDialect;

    public Base(SqlLanguageDialect dialect) {
      myDialect = dialect;
    }

    @Override
    public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
      return new SqlSyntaxHighlighter(myDialect, project, virtualFile);
    }
  }
}
