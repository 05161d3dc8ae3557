// Stand-in for the host program: a Java field.
package com.intellij.psi;

public interface PsiField extends PsiMember {
}
