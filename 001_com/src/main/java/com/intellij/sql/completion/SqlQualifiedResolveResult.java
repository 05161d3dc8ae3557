package com.intellij.sql.completion;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a completion item stands for: the element, and the context (a schema, a table) that a
 * qualifier names for it, if any.
 */
public class SqlQualifiedResolveResult {
  private final PsiElement myQualifier;
  private final PsiElement myElement;

  public SqlQualifiedResolveResult(@Nullable PsiElement qualifier, @NotNull PsiElement element) {
    myQualifier = qualifier;
    myElement = element;
  }

  @Nullable
  public PsiElement getQualifier() {
    return myQualifier;
  }

  @NotNull
  public PsiElement getElement() {
    return myElement;
  }
}
