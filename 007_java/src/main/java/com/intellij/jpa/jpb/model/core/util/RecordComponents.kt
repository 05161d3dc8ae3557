package com.intellij.jpa.jpb.model.core.util

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiRecordComponent

/**
 * Builds a record component from its text, e.g. "@NotNull String name".
 */
fun Project.createRecordComponentFromText(text: String, context: PsiElement?): PsiRecordComponent =
    PsiElementFactory.getInstance(this).createRecordComponentFromText(text, context)
