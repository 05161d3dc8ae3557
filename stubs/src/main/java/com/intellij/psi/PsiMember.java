// Stand-in for the host program: a member of a Java class.
package com.intellij.psi;

import com.intellij.psi.util.PsiTreeUtil;

public interface PsiMember extends PsiModifierListOwner {
  String getName();

  default PsiClass getContainingClass() {
    return PsiTreeUtil.getParentOfType(this, PsiClass.class, true);
  }
}
