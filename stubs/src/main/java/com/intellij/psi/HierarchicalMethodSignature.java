// Stand-in for the host program: a method signature with the ones it overrides.
package com.intellij.psi;

public interface HierarchicalMethodSignature extends com.intellij.psi.util.MethodSignatureBackedByPsiMethod {
}
