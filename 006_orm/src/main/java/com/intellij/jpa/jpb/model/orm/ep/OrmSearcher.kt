/*
 * Defines a per-framework extension point for recognising ORM entity classes and looking up
 * entities by class or fully qualified name, with optional bulk class search and embedded-owner
 * lookup. The companion resolves searchers by taking each framework from the project's ORM units
 * and picking the registered extension for it, or a default searcher when none is registered.
 */
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope

interface OrmSearcher : OrmProvider {

    fun isEntity(psiClass: PsiClass): Boolean

    fun findEntityForClass(psiClass: PsiClass): OrmEntity?

    fun findEntityForFqn(fqn: Fqn, project: Project, module: Module?): OrmEntity?

    fun findEntityClasses(project: Project, scope: GlobalSearchScope): Sequence<PsiClass>? {
        // The default returns null rather than an empty sequence.
        return null
    }

    fun findEmbeddedEntityOwner(ormEntity: OrmEntity): Map<OrmEntity, OrmEntityAttribute> {
        return mutableMapOf()
    }

    companion object {

        private const val EP_FQN = "com.intellij.orm.ormSearcher"
        private val EP_NAME = ExtensionPointName.create<OrmSearcher>(EP_FQN)

        /**
         * Yields one searcher per unit, so units sharing a framework give repeated entries.
         */
        fun getAllForProject(project: Project): List<OrmSearcher> = OrmUnitsProvider.getAllForProject(project).map { getForFramework(it.framework) }

        /**
         * The first registered extension with an equal framework wins; otherwise a new
         * DefaultOrmSearcher is built on every call.
         */
        fun getForFramework(ormFramework: OrmFramework): OrmSearcher = EP_NAME.extensionList.find { it.framework == ormFramework }
                ?: DefaultOrmSearcher(ormFramework)
    }

}
