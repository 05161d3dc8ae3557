// Stand-in for the host program: a parameter of a Java method.
package com.intellij.psi;

public interface PsiParameter extends PsiVariable {
}
