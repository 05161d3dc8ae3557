// Stand-in for the host program: a type parameter of a Java class or method.
package com.intellij.psi;

public interface PsiTypeParameter extends PsiClass {
}
