package com.intellij.jpa.jpb.model.orm.model

import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/**
 * A unit the user made in the unit settings dialog. It is kept only in the project's
 * persistence-unit config, belongs to no module, and its entities all come from its settings.
 */
class CustomOrmUnit(override val project: Project, val persistenceUnit: PersistenceUnit) : OrmModifiableUnit() {
    override val name: String
        get() = persistenceUnit.ormUnitName
    override val ownPresentableName: String
        get() = persistenceUnit.name
    override val ormFramework: OrmFramework
        get() = OrmUnitsProvider.EP_NAME.extensionList.map { it.framework }.first { it.name == persistenceUnit.ormFrameworkName }
    override val module: Module?
        get() = null
    override val packages: List<String>
        get() = persistenceUnit.packages

    override fun equals(other: Any?): Boolean = other is CustomOrmUnit && other.name == name && other.project == project

    override fun hashCode(): Int = name.hashCode()
}
