// Stand-in for the host program: converts PSI to UAST (an element that already is UAST is given back).
package org.jetbrains.uast

import com.intellij.psi.PsiElement

fun <T : UElement> PsiElement?.toUElement(expectedClass: Class<out T>): T? =
    if (expectedClass.isInstance(this)) expectedClass.cast(this) else null

fun PsiElement?.toUElement(): UElement? = this as? UElement
