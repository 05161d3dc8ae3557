/*
 * Finds entities by scanning every unit that this framework's unit providers give, matching on the
 * PSI class or its qualified name.
 */
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

/**
 * Searches the entities of the framework's units, for a framework that registers no searcher of
 * its own.
 */
class DefaultOrmSearcher(override val framework: OrmFramework) : AbstractOrmSearcher() {

    /**
     * Present when a provider whose framework is present in the project serves this framework.
     */
    override fun isFrameworkPresent(project: Project): Boolean =
        OrmUnitsProvider.getAllForProject(project).any { it.framework == framework }

    /**
     * Searches the whole project's units; the first entity whose pointer resolves to this class
     * wins.
     */
    override fun findEntityForClass(psiClass: PsiClass): OrmEntity? =
        getEntities(psiClass.project, null).find { it.classPsiPointer?.element == psiClass }

    /**
     * Compares Fqn values, so "a.B$C" matches a class named a.B.C; an entity whose class no longer
     * resolves never matches.
     */
    override fun findEntityForFqn(fqn: Fqn, project: Project, module: Module?): OrmEntity? =
        getEntities(project, module).find { entity -> entity.classPsiPointer?.element?.let { Fqn.ofClass(it) } == fqn }

    /**
     * With a module, only its units are read, else the whole project's.
     */
    private fun getEntities(project: Project, module: Module?): List<OrmEntity> =
        OrmUnitsProvider.EP_NAME.extensionList.filter { it.framework == framework }
            .flatMap { if (module != null) it.getUnits(module) else it.getUnits(project) }
            .flatMap { it.entities }
}
