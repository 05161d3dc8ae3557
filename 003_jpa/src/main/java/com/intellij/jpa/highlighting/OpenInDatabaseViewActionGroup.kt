/*
 * Builds the menu's only entry from the context's PSI element, which is turned into a UAST
 * declaration and wrapped in a smart pointer for the action.
 */
package com.intellij.jpa.highlighting

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.uast.UastSmartPointer
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.toUElement

/**
 * Offers [OpenInDatabaseViewAction] for the declaration the menu is opened on.
 */
class OpenInDatabaseViewActionGroup : ActionGroup() {
    override fun getChildren(e: AnActionEvent?): Array<AnAction> {
        // Empty when there is no event or element, or when the element is not a declaration.
        val declaration = e?.getData(CommonDataKeys.PSI_ELEMENT).toUElement(UDeclaration::class.java) ?: return emptyArray()
        return arrayOf(OpenInDatabaseViewAction(UastSmartPointer(declaration)))
    }
}
