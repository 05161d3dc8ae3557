package com.intellij.jpa.jpb.model.psibuilder.common

import com.intellij.psi.PsiElement

/**
 * Where a new member goes: in place of an element, at an offset, or first or last among its kind.
 */
data class PsiMemberInsertionPlace(
    val insertFirst: Boolean = false,
    val offset: Int? = null,
    val elementToReplace: PsiElement? = null,
)
