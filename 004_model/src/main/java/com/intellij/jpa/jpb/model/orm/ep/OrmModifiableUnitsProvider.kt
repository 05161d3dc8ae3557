/*
 * Combines the units a subclass detects with custom units stored in the project's
 * PersistenceUnitConfig, and lets users create, edit and delete those custom units through
 * OrmUnitSettingsDialog. A stored entry counts as a custom unit of this provider when its
 * framework name matches, it has no module name and its ormUnitName starts with the custom prefix.
 * Changes are announced through PersistenceUnitLoader.notifyPersistenceUnitsChanged. Subclasses
 * supply detection and entity creation.
 */
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.backend.persistenceunit.PersistenceUnitLoader
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.config.PersistenceUnitConfig
import com.intellij.jpa.jpb.model.orm.model.CustomOrmUnit
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.pu.OrmUnitSettingsDialog
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

abstract class OrmModifiableUnitsProvider : OrmUnitsProvider {

    /**
     * createUnit appends a millisecond timestamp to this prefix to build ormUnitName, and
     * getCustomUnits relies on the prefix to find these entries again.
     */
    private val customUnitNamePrefix = "custom_pu_"

    /**
     * Detected units come first and custom units follow; when there are no custom units, the
     * detected list is returned without concatenation.
     */
    override fun getUnits(project: Project): List<OrmUnit> {
        val customUnits = getCustomUnits(project)
        if (customUnits.isEmpty()) {
            return getDetectedUnits(project)
        }
        return getDetectedUnits(project) + customUnits
    }

    override fun getUnits(module: Module): List<OrmUnit> {
        // A custom unit is kept only when its module equals the given module.
        val customUnits = getCustomUnits(module.project).filter { it.module == module }
        if (customUnits.isEmpty()) {
            return getDetectedUnits(module)
        }
        return getDetectedUnits(module) + customUnits
    }

    abstract fun getDetectedUnits(project: Project): List<OrmUnit>
    abstract fun getDetectedUnits(module: Module): List<OrmUnit>

    /**Returns true if [canCreateEntity] is possibly true in newly created units*/
    abstract fun canCreateEntity(psiClass: PsiClass): Boolean

    abstract fun createEntity(psiClass: PsiClass): OrmEntity?

    open fun isUnitsModifiable() = true

    /**
     * The new unit is named "NewUnit" and wrapped in a CustomOrmUnit for the dialog. It is added
     * to the config and announced only when the dialog is accepted; on cancel it returns null and
     * nothing is stored.
     */
    open fun createUnit(project: Project): OrmModifiableUnit? {
        val persistenceUnit = PersistenceUnit().apply {
            name = "NewUnit"
            ormFrameworkName = framework.name
            ormUnitName = customUnitNamePrefix + System.currentTimeMillis()
        }
        val ormUnit = CustomOrmUnit(project, persistenceUnit)
        val dialog = OrmUnitSettingsDialog(project, ormUnit, persistenceUnit)
        if (dialog.showAndGet()) {
            PersistenceUnitConfig.getInstance(project).persistenceUnits += persistenceUnit
            PersistenceUnitLoader.getInstance(project).notifyPersistenceUnitsChanged(listOf(persistenceUnit))
            return ormUnit
        } else {
            return null
        }

    }

    /**
     * When no stored settings match the unit, fresh settings come from createUnitSettings and are
     * added to the config only if the dialog is accepted. The change notification and the callback
     * run whether or not the dialog was accepted.
     */
    open fun modifyUnit(unit: OrmModifiableUnit, focusedComponent: OrmUnitSettingsDialog.FOCUSED_COMPONENT? = null, callback: () -> Any) {
        val unitsSettings = findUnitSettings(unit)
        val isNew = unitsSettings == null
        val settings = unitsSettings ?: unit.createUnitSettings()

        val dialog = OrmUnitSettingsDialog(unit.project, unit, settings, focusedComponent)
        if (dialog.showAndGet() && isNew) {
            PersistenceUnitConfig.getInstance(unit.project).persistenceUnits.add(settings)
        }

        PersistenceUnitLoader.getInstance(unit.project)
            .notifyPersistenceUnitsChanged(listOf(settings))

        callback()

    }

    /**
     * Only custom units can be deleted; detected units are refused.
     */
    open fun canDeleteUnit(ormUnit: OrmUnit) = ormUnit is CustomOrmUnit

    open fun deleteUnit(ormUnit: OrmUnit) {
        ormUnit as? CustomOrmUnit ?: return
        // A unit without a project cannot be looked up in any config, so nothing is removed.
        val project = ormUnit.project ?: return
        val persistenceUnits = PersistenceUnitConfig.getInstance(project).persistenceUnits

        // Removes every stored entry whose framework name and unit name match. The notification is
        // sent, with an empty list, only when at least one entry was removed.
        val isRemoved = persistenceUnits.removeIf {
            it.ormFrameworkName == ormUnit.ormFramework.name && it.ormUnitName == ormUnit.name
        }
        if (isRemoved) {
            PersistenceUnitLoader.getInstance(project).notifyPersistenceUnitsChanged(emptyList())
        }
    }

    private fun getCustomUnits(project: Project): List<OrmModifiableUnit> {
        return PersistenceUnitConfig.getInstance(project).persistenceUnits.filter {
            // An entry that has a module name is not treated as a custom unit, even if it carries
            // the prefix.
            it.ormFrameworkName == framework.name && it.moduleName == null && it.ormUnitName.startsWith(customUnitNamePrefix)
        }.map {
            CustomOrmUnit(project, it)
        }
    }

    private fun findUnitSettings(unit: OrmModifiableUnit): PersistenceUnit? {
        // Returns the first entry matching both framework name and unit name. Null means the unit
        // has no stored settings yet.
        return PersistenceUnitConfig.getInstance(unit.project).persistenceUnits.find {
            it.ormFrameworkName == unit.ormFramework.name && it.ormUnitName == unit.name
        }
    }
}
