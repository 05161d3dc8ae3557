// Stand-in for the SQL lexers (product subsystem): wraps a lexer to handle preprocessor lines of a host language (none here: the lexer is kept).
package com.intellij.sql.psi.impl.lexer;

import com.intellij.database.settings.DatabaseSettings;
import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.sql.dialects.SqlLanguageDialect;

public final class SqlPreprocessingLexer {
  public static Language getHostLanguage(PsiLanguageInjectionHost host) {
    return host == null ? null : host.getLanguage();
  }

  public static Lexer withPreprocessingIfNeeded(Lexer lexer, SqlLanguageDialect dialect, Language hostLanguage, DatabaseSettings settings) {
    return lexer;
  }
}
