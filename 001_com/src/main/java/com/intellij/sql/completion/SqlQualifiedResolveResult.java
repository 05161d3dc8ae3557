package com.intellij.sql.completion;

import com.intellij.database.model.DasObject;
import com.intellij.database.util.DasUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolve result that also remembers the names along the qualifier's parent chain. The chain is
 * null when there is no qualifier, and empty when the qualifier is not a model object.
 */
public class SqlQualifiedResolveResult implements ResolveResult {
  private final PsiElement myElement;
  private final List<String> myQualification;

  public SqlQualifiedResolveResult(@Nullable PsiElement qualifier, @NotNull PsiElement element) {
    myElement = element;
    DasObject object = ObjectUtils.tryCast(qualifier, DasObject.class);
    myQualification = qualifier == null ? null : object == null ? Collections.emptyList() : DasUtil.dasParents(object).transform(DasUtil.TO_NAME).toList();
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  public boolean isValidResult() {
    return true;
  }

  @Nullable
  public List<String> getQualification() {
    return myQualification;
  }

  /**
   * The qualification takes part in equality and hashing, so two items for the same element under
   * different qualifiers stay distinct.
   */
  @Override
  public boolean equals(Object o) {
    return this == o ||
           o instanceof SqlQualifiedResolveResult r && myElement.equals(r.myElement) && Objects.equals(myQualification, r.myQualification);
  }

  @Override
  public int hashCode() {
    return 31 * myElement.hashCode() + Objects.hashCode(myQualification);
  }
}
