// Stand-in for the host program: the node a parser leaves where the text does not parse.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
}
