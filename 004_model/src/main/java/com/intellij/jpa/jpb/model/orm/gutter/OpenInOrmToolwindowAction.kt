/*
 * An action that shows the class or member behind an ORM entity or entity attribute in the ORM
 * structure view. update() makes the action visible only when the data context holds one of those
 * two element kinds. actionPerformed() resolves that element's smart pointer to its PSI element
 * and passes it to OrmUtil.selectInStructure.
 */
package com.intellij.jpa.jpb.model.orm.gutter

import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.orm.model.OrmElement
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.psi.PsiElement

class OpenInOrmToolwindowAction : AnAction() {
    override fun getActionUpdateThread(): ActionUpdateThread {
        // The platform calls update on a background thread, so update should only read from the
        // data context.
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        val ormElement: OrmElement? = StructureKeys.ORM_ELEMENT.getData(e.dataContext)
        e.presentation.setEnabledAndVisible(ormElement is OrmEntity || ormElement is OrmEntityAttribute)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val ormElement: OrmElement? = StructureKeys.ORM_ELEMENT.getData(e.dataContext)
        // When the pointer is absent or no longer resolves to an element, the action returns
        // without selecting anything.
        val psiElement: PsiElement = when (ormElement) {
            is OrmEntity -> ormElement.classPsiPointer?.element ?: return
            is OrmEntityAttribute -> ormElement.psiMemberPointer?.element ?: return
            else -> return
        }
        OrmUtil.selectInStructure(psiElement)
    }
}
