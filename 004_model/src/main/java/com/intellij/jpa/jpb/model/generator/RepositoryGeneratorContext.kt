/*
 * Holds a repository generator's inputs: the class name, the target directory and, optionally, the
 * entity class, target file and editor, kept as smart pointers so they stay valid across PSI
 * changes.
 */
package com.intellij.jpa.jpb.model.generator

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer

class RepositoryGeneratorContext(
    val project: Project,
    val repositoryClassName: String,
    val directoryPointer: SmartPsiElementPointer<PsiDirectory>,
    val entityClassPointer: SmartPsiElementPointer<PsiClass>? = null,
    val targetFilePointer: SmartPsiElementPointer<PsiFile>? = null,
    val editor: Editor? = null
)
