package com.intellij.jpa.jpb.model.psibuilder.pojobean

import com.intellij.jpa.jpb.model.psibuilder.common.PsiMemberInsertionPlace
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile

/**
 * Writes a POJO (or record) class from its model, in one language.
 */
interface PojoBeanWriter {
    fun writeModelToPsi(configuration: PojoBeanConfiguration, model: PojoBeanModel, directory: PsiDirectory): PsiFile

    fun addAttribute(
        configuration: PojoBeanConfiguration,
        psiClass: PsiClass,
        attributeModel: PojoBeanAttributeModel,
        insertionPlace: PsiMemberInsertionPlace?
    )
}
