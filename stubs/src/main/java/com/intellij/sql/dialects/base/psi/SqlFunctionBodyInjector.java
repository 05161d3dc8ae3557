// Stand-in for the SQL dialects (product subsystem): injects the language a routine body is written in into its string.
package com.intellij.sql.dialects.base.psi;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.openapi.util.Pair;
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
}
