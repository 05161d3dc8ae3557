// Stand-in for the host program's JSON support: a node of a parsed JSON file.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

public interface JsonElement extends PsiElement {
}
