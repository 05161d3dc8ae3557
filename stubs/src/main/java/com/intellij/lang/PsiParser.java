// Stand-in for the host program: builds the syntax tree of a text.
package com.intellij.lang;

public interface PsiParser {
}
