// Stand-in for the host program: a generated member waiting to be inserted.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiMember;

public class PsiGenerationInfo<T extends PsiMember> {
  private final T myMember;

  public PsiGenerationInfo(T member) {
    myMember = member;
  }

  public T getPsiMember() {
    return myMember;
  }
}
