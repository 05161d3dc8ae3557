// Stand-in for the host program: the start offset of a PSI element.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

val PsiElement.startOffset: Int
    get() = textOffset
