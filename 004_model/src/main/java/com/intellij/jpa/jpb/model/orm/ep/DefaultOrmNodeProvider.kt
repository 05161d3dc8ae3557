package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.openapi.project.Project

/**
 * Builds the default nodes for a framework that registers no node provider of its own. It serves
 * every framework, so it has none of its own and is never present.
 */
class DefaultOrmNodeProvider : OrmNodeProvider {
    override val framework: OrmFramework
        get() = throw UnsupportedOperationException("The default node provider serves every framework")

    override fun isFrameworkPresent(project: Project): Boolean = false
}
