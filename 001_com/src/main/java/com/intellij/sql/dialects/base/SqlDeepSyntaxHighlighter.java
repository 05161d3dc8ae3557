/*
 * Provides SQL syntax highlighting in which injected code inside SQL is lexed and coloured by its
 * own language. getHighlightingLexer wraps a fresh base lexer, preprocessed for the host language,
 * in a MyLayeredLexer. When that lexer meets an injection mark, findLayerLexer picks a nested SQL
 * layered lexer for "sql" and "pgsql" and otherwise the highlighting lexer of the named language;
 * both kinds are memoised in a LayersCache shared by all nesting levels of one highlighting lexer.
 * getTokenHighlights then sends tokens of non-SQL languages to that language's highlighter, cached
 * per language.
 */
package com.intellij.sql.dialects.base;

import com.intellij.database.settings.DatabaseSettings;
import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Factory;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.postgres.psi.FunctionBodyInjector;
import com.intellij.sql.highlighting.SqlSyntaxHighlighter;
import com.intellij.sql.psi.SqlLanguage;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlTokenType;
import com.intellij.sql.psi.impl.lexer.SqlPreprocessingLexer;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ConcurrentFactoryMap;
import com.intellij.util.containers.FactoryMap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlDeepSyntaxHighlighter extends SqlSyntaxHighlighter {

  /**
   * Highlighters for injected languages, created on first lookup for the current project with no
   * file and reused for every later token of that language.
   */
  private final Map<Language, SyntaxHighlighter> myHighlighters =
    ConcurrentFactoryMap.createMap(
      language -> SyntaxHighlighterFactory.getSyntaxHighlighter(language, getProject(), null)
    );

  /**
   * Token type whose colours injection marks borrow; falls back to
   * SqlTokens.SQL_CUSTOM_QUOTED_STRING_TOKEN when the caller passes null.
   */
  private final IElementType myInjectionTokenType;

  /**
   * Called once per layered lexer, because every nesting level needs its own base lexer instance.
   */
  private final Factory<Lexer> myBaseLexerFactory;

  public SqlDeepSyntaxHighlighter(@NotNull SqlLanguageDialect dialect,
                                  @Nullable Project project,
                                  @Nullable VirtualFile file,
                                  @NotNull Factory<Lexer> factory, @Nullable IElementType injectionTokenType) {
    super(dialect, project, file);
    myBaseLexerFactory = factory;
    myInjectionTokenType = ObjectUtils.notNull(injectionTokenType, SqlTokens.SQL_CUSTOM_QUOTED_STRING_TOKEN);
  }

  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    // The injection host decides the host language, which controls whether the base lexer is
    // wrapped with preprocessing.
    PsiLanguageInjectionHost host = findInjectionHost();
    Language hostLanguage = SqlPreprocessingLexer.getHostLanguage(host);
    // A new LayersCache per call, so nested and terminal lexers are shared within one highlighting
    // lexer but never across calls.
    return new MyLayeredLexer(myBaseLexerFactory.create(), ObjectUtils.notNull(getDialect()), hostLanguage, new LayersCache());
  }


  @Override
  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    if (tokenType instanceof SqlTokenType.SqlInjectionMark) {
      return super.getTokenHighlights(myInjectionTokenType);
    }
    // A token whose language is not an SQL dialect, base SQL or ANY came from an injected layer,
    // so that language's highlighter colours it; without one, pack(null) is returned.
    if (tokenType != null &&
        !(tokenType.getLanguage() instanceof SqlLanguageDialect) &&
        tokenType.getLanguage() != SqlLanguage.INSTANCE &&
        tokenType.getLanguage() != Language.ANY) {
      SyntaxHighlighter highlighter = myHighlighters.get(tokenType.getLanguage());
      return highlighter == null ? pack(null) : highlighter.getTokenHighlights(tokenType);
    }
    else {
      return super.getTokenHighlights(tokenType);
    }
  }

  /**
   * Memoises the layer lexers of one highlighting lexer tree, so repeated injections reuse lexers
   * instead of creating new ones.
   */
  private class LayersCache {

    Map<String, Lexer> terminalLexers = FactoryMap.create(injection -> {
      // The injection string resolves to a language plus an optional extension; if no language is
      // found, no layer is created.
      Pair<Language, String> spec = FunctionBodyInjector.getBlockByLangSpec(injection);
      if (spec == null || spec.first == null) return null;

      // With an extension, a light file named "inj." plus that extension lets the factory choose a
      // file-specific highlighter; e.g. extension "js" gives "inj.js".
      VirtualFile file = spec.second == null ? null : new LightVirtualFile("inj." + spec.second, spec.first, "");
      SyntaxHighlighter syntaxHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(spec.first, getProject(), file);
      return syntaxHighlighter == null ? null : syntaxHighlighter.getHighlightingLexer();
    });

    /**
     * One nested SQL lexer per parent lexer, using the dialect as host language and the same
     * cache, so SQL inside SQL inside SQL builds a chain A to B to C with each link created only
     * once.
     */
    Map<MyLayeredLexer, MyLayeredLexer> recursiveLexers =
      FactoryMap.create(lexer -> new MyLayeredLexer(myBaseLexerFactory.create(), ObjectUtils.notNull(getDialect()), getDialect(), lexer.myCache));
  }

  private static class MyLayeredLexer extends SqlSyntaxHighlighter.MyLayeredLexer {

    private final LayersCache myCache;

    MyLayeredLexer(@NotNull Lexer lexer, @NotNull SqlLanguageDialect dialect, @Nullable Language hostLanguage, @NotNull LayersCache cache) {
      // The base lexer is wrapped with preprocessing only if dialect, host language and database
      // settings call for it.
      super(SqlPreprocessingLexer.withPreprocessingIfNeeded(lexer, dialect, hostLanguage, DatabaseSettings.getSettings()), dialect.getDbms());
      myCache = cache;
    }

    @Nullable
    @Override
    protected Lexer findLayerLexer(IElementType baseTokenType) {
      if (baseTokenType instanceof SqlTokenType.SqlInjectionMark) {
        String injection = ((SqlTokenType.SqlInjectionMark)baseTokenType).getInjection();
        // "sql" and "pgsql" bodies are lexed again as SQL one level deeper; any other injection
        // name gets a terminal lexer for its language, and non-mark tokens get no layer.
        return injection.equals("sql") || injection.equals("pgsql")
               ? myCache.recursiveLexers.get(this)
               : myCache.terminalLexers.get(injection);
      }
      return null;
    }
  }
}
