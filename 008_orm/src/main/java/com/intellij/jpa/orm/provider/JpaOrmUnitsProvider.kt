package com.intellij.jpa.orm.provider

import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.orm.ep.OrmModifiableUnitsProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.jpa.AbstractJpaOrmProvider
import com.intellij.jpa.jpb.model.orm.jpa.model.JpabOrmUnit
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

/**
 * The JPA units: those the persistence-unit loader finds, then the custom ones of the project's
 * config. Entities of custom units are those the JPA searcher finds.
 */
class JpaOrmUnitsProvider : OrmModifiableUnitsProvider(), AbstractJpaOrmProvider {
    override fun getDetectedUnits(project: Project): List<OrmUnit> =
        PersistenceUnitLoader.getInstance(project).persistenceUnits.map { JpabOrmUnit(project, it) }

    override fun getDetectedUnits(module: Module): List<OrmUnit> =
        getDetectedUnits(module.project).filter { it.module == module }

    override fun canCreateEntity(psiClass: PsiClass): Boolean = OrmSearcher.getForFramework(framework).isEntity(psiClass)

    override fun createEntity(psiClass: PsiClass): OrmEntity? = OrmSearcher.getForFramework(framework).findEntityForClass(psiClass)
}
