// Stand-in for the SQL highlighting (product subsystem): colours SQL tokens for a dialect, one colour named after each token type.
package com.intellij.sql.highlighting;

import com.intellij.database.Dbms;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;

public class SqlSyntaxHighlighter implements SyntaxHighlighter {
  private final SqlLanguageDialect myDialect;
  private final Project myProject;

  public SqlSyntaxHighlighter(SqlLanguageDialect dialect, Project project) {
    this(dialect, project, null);
  }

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

  /** The host the highlighted SQL is injected into (none here). */
  protected PsiLanguageInjectionHost findInjectionHost() {
    return null;
  }

  /**
   * Gives null in this stub, though the platform's SyntaxHighlighter contract asks for a non-null
   * lexer.
   */
  @Override
  public Lexer getHighlightingLexer() {
    return null;
  }

  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    return pack(tokenType == null ? null : TextAttributesKey.createTextAttributesKey("SQL_" + tokenType.getDebugName()));
  }

  protected static TextAttributesKey[] pack(TextAttributesKey key) {
    return key == null ? new TextAttributesKey[0] : new TextAttributesKey[]{key};
  }

  /** A lexer whose tokens may open layers lexed by another lexer. */
  protected abstract static class MyLayeredLexer implements Lexer {
    private final Lexer myBase;

    protected MyLayeredLexer(Lexer base, Dbms dbms) {
      myBase = base;
    }

    protected abstract Lexer findLayerLexer(IElementType baseTokenType);

    /**
     * Here calls go only to the base lexer; findLayerLexer is never called, so no layer is
     * entered.
     */
    @Override
    public void start(CharSequence buffer) {
      myBase.start(buffer);
    }

    @Override
    public IElementType getTokenType() {
      return myBase.getTokenType();
    }

    @Override
    public void advance() {
      myBase.advance();
    }
  }
}
