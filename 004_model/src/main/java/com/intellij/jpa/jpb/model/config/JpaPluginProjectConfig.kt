/*
 * Holds a project's plug-in settings in one mutable State, reached through the project service.
 */
package com.intellij.jpa.jpb.model.config

import com.intellij.openapi.project.Project

/**
 * The JPA plug-in's settings of a project.
 */
class JpaPluginProjectConfig {
    class State {
        /**
         * False until set.
         */
        var isShowLibraryClassesInOrmView: Boolean = false
    }

    val state = State()

    companion object {
        fun getState(project: Project): State = project.getService(JpaPluginProjectConfig::class.java).state
    }
}
