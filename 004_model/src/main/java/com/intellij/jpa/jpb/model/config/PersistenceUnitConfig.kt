package com.intellij.jpa.jpb.model.config

import com.intellij.openapi.project.Project

/**
 * The project's persistence-unit settings: those of detected units and the units the user made.
 */
class PersistenceUnitConfig {
    val persistenceUnits: MutableList<PersistenceUnit> = mutableListOf()

    companion object {
        fun getInstance(project: Project): PersistenceUnitConfig = project.getService(PersistenceUnitConfig::class.java)
    }
}
