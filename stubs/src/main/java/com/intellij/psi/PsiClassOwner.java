// Stand-in for the host program: a file that declares Java classes.
package com.intellij.psi;

public interface PsiClassOwner extends PsiFile {
}
