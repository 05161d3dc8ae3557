package com.intellij.sql.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.sql.completion.providers.SqlFunctionDefinitionCompletionProvider;

/**
 * Code completion in SQL files: the dialect's built-in functions wherever a name is typed (the
 * provider itself decides where they fit).
 */
public class SqlCompletionContributor extends CompletionContributor {
  public SqlCompletionContributor() {
    extend(CompletionType.BASIC, PlatformPatterns.psiElement(PsiElement.class), new SqlFunctionDefinitionCompletionProvider());
  }
}
