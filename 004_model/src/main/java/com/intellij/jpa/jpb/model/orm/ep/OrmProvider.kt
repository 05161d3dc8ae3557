/*
 * Common contract for ORM extensions: it names the framework, reports whether the extension is
 * enabled, and checks whether the framework is present in a project or a module.
 */
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

interface OrmProvider {

    val framework: OrmFramework

    val isEnabled: Boolean
        get() = true

    fun isFrameworkPresent(project: Project): Boolean

    /**
     * By default the module check falls back to the project-wide check, so an implementation
     * overrides it only for per-module detection.
     */
    fun isFrameworkPresent(module: Module): Boolean = isFrameworkPresent(module.project)
}
