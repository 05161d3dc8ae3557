/*
 * Resolves ORM entities from PSI classes or fully qualified names for one framework. A searcher is
 * chosen per framework from an extension point. When none is registered, a DefaultOrmSearcher is
 * built for that framework, so lookup by framework never returns null.
 */
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import kotlin.sequences.Sequence

interface OrmSearcher : OrmProvider {

    fun isEntity(psiClass: PsiClass): Boolean

    /**
     * Returns null when the class is not an entity of this framework.
     */
    fun findEntityForClass(psiClass: PsiClass): OrmEntity?

    fun findEntityForFqn(fqn: Fqn, project: Project, module: Module?): OrmEntity?

    fun findEntityClasses(project: Project, scope: GlobalSearchScope): Sequence<PsiClass>? = null

    companion object {

        private const val EP_FQN = "com.intellij.orm.ormSearcher"

        private val EP_NAME = ExtensionPointName.create<OrmSearcher>(EP_FQN)

        /**
         * Yields one searcher for each units provider of the project, in the same order. Two
         * providers sharing a framework give the same framework's searcher twice.
         */
        fun getAllForProject(project: Project): List<OrmSearcher> {
            return OrmUnitsProvider.getAllForProject(project).map {
                getForFramework(it.framework)
            }
        }

        /**
         * Takes the first extension for the framework. Otherwise each call creates a new
         * DefaultOrmSearcher.
         */
        fun getForFramework(ormFramework: OrmFramework): OrmSearcher = EP_NAME.extensionList.find {
            it.framework == ormFramework
        } ?: DefaultOrmSearcher(ormFramework)
    }
}
