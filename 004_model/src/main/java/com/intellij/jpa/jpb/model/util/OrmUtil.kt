package com.intellij.jpa.jpb.model.util

import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit
import com.intellij.jpa.jpb.model.orm.toolwindow.structure.OrmStructurePanel
import com.intellij.jpa.jpb.model.orm.toolwindow.structure.OrmStructureToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement

object OrmUtil {
    /**
     * The entity's own attributes, then those of each superclass that is an entity of the same
     * framework, nearest first.
     */
    fun getOwnAndParentsAttributes(ormEntity: OrmEntity): List<OrmEntityAttribute> {
        val searcher = OrmSearcher.getForFramework(ormEntity.ormFramework)
        val result = ormEntity.attributes.toMutableList()
        val seen = mutableSetOf<PsiClass>()
        var superClass = ormEntity.classPsiPointer?.element?.superClass
        while (superClass != null && seen.add(superClass)) {
            searcher.findEntityForClass(superClass)?.let { result += it.attributes }
            superClass = superClass.superClass
        }
        return result
    }

    /**
     * The classes of the package that the unit's framework takes for entities.
     */
    fun getEntityClassesFromPackage(unit: OrmModifiableUnit, packageFqn: String): List<PsiClass> {
        val psiPackage = JavaPsiFacade.getInstance(unit.project).findPackage(packageFqn) ?: return emptyList()
        val searcher = OrmSearcher.getForFramework(unit.ormFramework)
        return psiPackage.classes.filter { searcher.isEntity(it) }
    }

    /**
     * Shows the ORM structure tool window and selects the element there. Does nothing when the tool
     * window is not registered.
     */
    fun selectInStructure(psiElement: PsiElement) {
        val toolWindow = ToolWindowManager.getInstance(psiElement.project).getToolWindow(OrmStructureToolWindowFactory.ID) ?: return
        toolWindow.activate {
            toolWindow.contentManager.contents.mapNotNull { it.component as? OrmStructurePanel }.forEach { it.selectInStructure(psiElement) }
        }
    }
}
