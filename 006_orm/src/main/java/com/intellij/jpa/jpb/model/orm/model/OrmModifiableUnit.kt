/*
 * Base for ORM units whose display name, default data source and entity list can be overridden by
 * a PersistenceUnit entry stored in the project's PersistenceUnitConfig. That entry is matched by
 * framework name plus unit name, and is created and registered only when the data source is first
 * written. The entity list joins detected entities with the classes and packages named in the
 * settings, which are built through the framework's modifiable units provider.
 */
package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.config.PersistenceUnitConfig
import com.intellij.jpa.jpb.model.orm.ep.OrmModifiableUnitsProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.util.OrmUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope

abstract class OrmModifiableUnit : OrmUnit {

    abstract val project: Project

    open val ownPresentableName: String
        get() = name

    /**
     * A name stored in the settings takes precedence over the unit's own name.
     */
    override val presentableName: String
        get() = unitSettings?.name ?: ownPresentableName

    override var defaultDataSourceId: String?
        get() = unitSettings?.defaultDataSourceId
        set(value) {
            // The new entry is added to the config before the value is set. Its copied data source
            // id is null here, because the getter returns null while no settings exist.
            val unitSettings = unitSettings ?: createUnitSettings().also {
                PersistenceUnitConfig.getInstance(project).persistenceUnits.add(it)
            }
            unitSettings.defaultDataSourceId = value
        }

    open val detectedEntities: List<OrmEntity>
        get() = emptyList()

    override val entities: List<OrmEntity>
        get() {
            val detectedEntities = detectedEntities
            val entitiesFromSettings = getEntitiesFromSettings(detectedEntities)
            // Settings add to the detected list; they never remove detected entities.
            return if (entitiesFromSettings.isEmpty()) detectedEntities else detectedEntities + entitiesFromSettings
        }

    @Suppress("NAME_SHADOWING")
    fun getEntitiesFromSettings(detectedEntities: List<OrmEntity>): List<OrmEntity> {
        // If two detected entities share a name, associateBy keeps the last one.
        val detectedEntitiesByName = detectedEntities.associateBy { it.name }
        val entities = mutableListOf<OrmEntity>()

        // Units whose provider cannot build entities get no entities from settings.
        val unitsProvider = OrmUnitsProvider.getForFramework(ormFramework) as? OrmModifiableUnitsProvider ?: return entities

        val unitSettings = unitSettings ?: return entities

        if (unitSettings.entities.isNotEmpty()) {
            val facade = JavaPsiFacade.getInstance(project)
            // Searches the module with its dependencies and libraries, or the whole project when
            // there is no module.
            val scope = module?.let { GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(it) } ?: GlobalSearchScope.allScope(project)

            // A settings entity is dropped only when a detected entity has the same name and
            // points at the same class. A same-named entity for a different class is still added.
            unitSettings.entities.asSequence()
                    // read access
                    .mapNotNull { fqn -> facade.findClass(fqn, scope) }
                    // duplicating psi&read access
                    .filter { psiClass -> unitsProvider.canCreateEntity(psiClass) }
                    // read access
                    .mapNotNull { psiClass -> unitsProvider.createEntity(psiClass) }
                    // use psi pointer - no read access
                    .filter { entity -> detectedEntitiesByName[entity.name]?.classPsiPointer != entity.classPsiPointer }
                    .forEach { entities.add(it) }
        }

        // Packages are scanned even when no classes are listed, and their entities are not
        // deduplicated against those from the class list.
        unitSettings.packages.forEach { packageFqn ->
            OrmUtil.getEntityClassesFromPackage(this, packageFqn).mapNotNull { unitsProvider.createEntity(it) }
                    .filter { detectedEntitiesByName[it.name]?.classPsiPointer != it.classPsiPointer }
                    .forEach { entities.add(it) }
        }

        return entities
    }

    open val isEntityListEditable: Boolean
        get() = true

    open fun registerEntityClass(entityClass: PsiClass) {
    }

    open val unitSettings: PersistenceUnit?
        get() {
            val frameworkName = ormFramework.name
            // The first entry matching both framework name and unit name is used.
            return PersistenceUnitConfig.getInstance(project).persistenceUnits.firstOrNull { persistenceUnit -> persistenceUnit.ormFrameworkName == frameworkName && persistenceUnit.ormUnitName == name }
        }

    /**
     * This only builds the entry; callers must add it to PersistenceUnitConfig themselves, as the
     * defaultDataSourceId setter does.
     */
    internal fun createUnitSettings(): PersistenceUnit = PersistenceUnit().apply {
        name = presentableName
        ormFrameworkName = ormFramework.name
        ormUnitName = this@OrmModifiableUnit.name
        moduleName = module?.name
        defaultDataSourceId = this@OrmModifiableUnit.defaultDataSourceId
    }

}
