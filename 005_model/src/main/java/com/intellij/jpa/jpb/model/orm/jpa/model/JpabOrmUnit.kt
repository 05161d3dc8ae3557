/*
 * Adapts a configured persistence unit to the modifiable ORM unit model under the JPA framework.
 * Module, entities and default directory are not cached: each read recomputes them from the
 * persistence unit and the project's module manager.
 */
package com.intellij.jpa.jpb.model.orm.jpa.model

import com.intellij.ide.util.PackageUtil
import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.search.GlobalSearchScope

class JpabOrmUnit(
    private val myProject: Project,
    val persistenceUnit: PersistenceUnit
) : OrmModifiableUnit() {
    override val ormFramework: OrmFramework = JpaOrmFramework
    override val name: String = persistenceUnit.name
    /**
     * The description is the module name, so it is null for a unit not tied to a module.
     */
    override val description: String? = persistenceUnit.moduleName
    override val project: Project
        get() = myProject
    /**
     * Resolved by name on every read. It is null when the unit has no module name or no module
     * with that name exists.
     */
    override val module: Module?
        get() {
            val moduleName = persistenceUnit.moduleName
            return if (moduleName != null) {
                ModuleManager.getInstance(myProject).findModuleByName(moduleName)
            } else {
                null
            }
        }
    /**
     * Entities are reloaded on every access, searched in the everything scope rather than project
     * sources only, and wrapped as CustomJpaOrmEntity.
     */
    override val entities: List<OrmEntity>
        get() = PersistenceUnitLoader.getInstance(myProject)
            .getEntitiesForPersistenceUnit(persistenceUnit, myProject, GlobalSearchScope.everythingScope(myProject))
            .map(::CustomJpaOrmEntity)
    override val defaultDirectory: PsiDirectory?
        get() {
            val moduleManager = ModuleManager.getInstance(myProject)
            val module = persistenceUnit.moduleName?.let(moduleManager::findModuleByName)
            // Only the first package counts; for packages ["a.b", "c.d"] the directory is looked
            // up for "a.b". With no packages the result is null.
            val pack = persistenceUnit.packages.firstOrNull()
            return if (pack != null) {
                if (module != null) {
                    PackageUtil.findPossiblePackageDirectoryInModule(module, pack)
                } else {
                    // Without a known module, modules are scanned in order and the first one
                    // holding a matching directory wins.
                    moduleManager.modules.asSequence()
                        .mapNotNull { PackageUtil.findPossiblePackageDirectoryInModule(it, pack) }
                        .firstOrNull()
                }
            } else {
                null
            }
        }
    override val packages: List<String>
        get() = persistenceUnit.packages

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as JpabOrmUnit

        // Units are equal when their names match, even if their modules or packages differ.
        return persistenceUnit.name == other.persistenceUnit.name
    }

    /**
     * Hashes the same name that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        return persistenceUnit.name.hashCode()
    }
}
