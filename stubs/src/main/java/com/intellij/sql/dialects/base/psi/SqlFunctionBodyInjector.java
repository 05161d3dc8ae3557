// Stand-in for the SQL dialects (product subsystem): injects the language a routine body is written in into its string.
package com.intellij.sql.dialects.base.psi;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;

public abstract class SqlFunctionBodyInjector implements MultiHostInjector {
  protected abstract boolean canApply(PsiElement context);

  protected abstract Pair<Language, String> calcBodyLanguage(PsiElement context);

  protected abstract Pair<String, String> getPrefixSuffix(Language language);

  protected abstract Pair<Language, String> getLangBySpec(String text);

  /** The language registered under the spec as its id, if any, with the spec. */
  protected static Pair<Language, String> getLangBySpecInner(String text) {
    return Pair.create(Language.findLanguageByID(text), text);
  }

  /** Injects the body language into the body of a host the injector applies to: its text inside the quotes or the dollar tags. */
  @Override
  public void getLanguagesToInject(MultiHostRegistrar registrar, PsiElement context) {
    if (!canApply(context) || !(context instanceof PsiLanguageInjectionHost host)) return;
    Pair<Language, String> language = calcBodyLanguage(context);
    if (language == null || language.first == null) return;
    Pair<String, String> prefixSuffix = getPrefixSuffix(language.first);
    registrar.startInjecting(language.first)
      .addPlace(prefixSuffix == null ? null : prefixSuffix.first, prefixSuffix == null ? null : prefixSuffix.second, host,
                bodyRange(context))
      .doneInjecting();
  }

  private static TextRange bodyRange(PsiElement context) {
    String text = context.getText();
    int tagEnd = text.startsWith("$") ? text.indexOf('$', 1) + 1 : 0;
    if (tagEnd > 0 && text.length() >= 2 * tagEnd && text.endsWith(text.substring(0, tagEnd))) {
      return new TextRange(tagEnd, text.length() - tagEnd);
    }
    // an escape (E'...') or Unicode (U&'...') string's body lies inside its quotes too, after the prefix
    if (text.matches("(?s)(?i:e|u&)'.*'")) return new TextRange(text.indexOf('\'') + 1, text.length() - 1);
    return ElementManipulators.getValueTextRange(context);
  }
}
