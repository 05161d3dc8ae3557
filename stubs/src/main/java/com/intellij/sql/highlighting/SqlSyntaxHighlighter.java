// Stand-in for the SQL highlighting (product subsystem): colours SQL tokens for a dialect.
package com.intellij.sql.highlighting;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;

public class SqlSyntaxHighlighter implements SyntaxHighlighter {
  private final SqlLanguageDialect myDialect;
  private final Project myProject;

  public SqlSyntaxHighlighter(SqlLanguageDialect dialect, Project project, VirtualFile file) {
    myDialect = dialect;
    myProject = project;
  }

  public SqlLanguageDialect getDialect() {
    return myDialect;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public Lexer getHighlightingLexer() {
    return null;
  }

  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    return pack(null);
  }

  protected static TextAttributesKey[] pack(TextAttributesKey key) {
    return key == null ? new TextAttributesKey[0] : new TextAttributesKey[]{key};
  }
}
