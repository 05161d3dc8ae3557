package com.intellij.jpa.jpb.model.orm.jpa

import com.intellij.jpa.jpb.model.orm.ep.OrmProvider
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope

/**
 * The JPA side of an ORM extension: its framework is JPA, present where the JPA API (Jakarta or
 * javax) is on the project's class path.
 */
interface AbstractJpaOrmProvider : OrmProvider {
    override val framework: OrmFramework
        get() = JpaOrmFramework

    override fun isFrameworkPresent(project: Project): Boolean {
        val facade = JavaPsiFacade.getInstance(project)
        val scope = GlobalSearchScope.allScope(project)
        return listOf("jakarta.persistence.Entity", "javax.persistence.Entity").any { facade.findClass(it, scope) != null }
    }
}
