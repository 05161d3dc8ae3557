package com.intellij.jpa.jpb.model.ui.structure

import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import javax.swing.JComponent
import javax.swing.JTree

/**
 * A project-view-like pane: a tree in a component, whose selection it answers to actions.
 */
abstract class HProjectViewPane(val project: Project) : DataProvider {
    abstract val tree: JTree

    abstract fun createComponent(): JComponent

    abstract fun select(psiElement: PsiElement)
}
