// Stand-in for the host program: a member of a Java class.
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner {
  String getName();
}
