package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/**
 * Gives the persistence units of one ORM framework.
 */
interface OrmUnitsProvider : OrmProvider {

    fun getUnits(project: Project): List<OrmUnit>

    fun getUnits(module: Module): List<OrmUnit>

    companion object {

        private const val EP_FQN = "com.intellij.orm.ormUnitsProvider"

        val EP_NAME = ExtensionPointName.create<OrmUnitsProvider>(EP_FQN)

        /**
         * The providers whose framework is present in the project, in registration order.
         */
        fun getAllForProject(project: Project): List<OrmUnitsProvider> =
            EP_NAME.extensionList.filter { it.isFrameworkPresent(project) }

        /**
         * Throws NoSuchElementException when no provider is registered for the framework.
         */
        fun getForFramework(ormFramework: OrmFramework): OrmUnitsProvider =
            EP_NAME.extensionList.first { it.framework == ormFramework }
    }
}
