// Stand-in for the JavaScript plug-in: the reference of a destructuring property (the parser is not part of this build).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.PsiReference;

public abstract class JSDestructuringPropertyReference implements PsiReference {
}
