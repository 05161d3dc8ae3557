/*
 * Builds the ORM tool-window tree nodes: the framework section, the persistence-unit nodes, the
 * entity nodes and the attribute nodes. The default factories pass this provider into the section,
 * unit and entity nodes, so an implementation can override any single factory and the others still
 * reach it. Providers are registered under an extension point and chosen by framework presence.
 */
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityAttributeNode
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmEntityNode
import com.intellij.jpa.jpb.model.orm.toolwindow.node.DefaultOrmUnitNode
import com.intellij.jpa.jpb.model.orm.toolwindow.node.PersistenceUnitsSection
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface OrmNodeProvider : OrmProvider {

    open fun createFrameworkNode(project: Project, ormUnitsProvider: OrmUnitsProvider): AbstractTreeNode<*> =
        PersistenceUnitsSection(project, ormUnitsProvider, this)

    fun createPersistenceUnitNode(project: Project, unit: OrmUnit): AbstractTreeNode<*> =
        DefaultOrmUnitNode(project, unit, this)

    fun createEntityNode(project: Project, unit: OrmUnit, entity: OrmEntity): AbstractTreeNode<*> =
        DefaultOrmEntityNode(project, unit, entity, this)

    /**
     * Unlike the other factories, the attribute node is not given this provider.
     */
    fun createEntityAttributeNode(project: Project, attribute: OrmEntityAttribute): AbstractTreeNode<*> =
        DefaultOrmEntityAttributeNode(project, attribute)

    companion object {

        private const val EP_FQN = "com.intellij.orm.ormNodeProvider"

        val EP_NAME = ExtensionPointName.create<OrmNodeProvider>(EP_FQN)

        // getForProject does not fall back to this instance. Callers that need a provider even
        // when no extension matches must use it themselves.
        val DEFAULT: OrmNodeProvider = DefaultOrmNodeProvider()

        // Returns the first registered extension whose framework is present in the project and,
        // when a framework is given, equals it. With no match the result is null.
        fun getForProject(project: Project, framework: OrmFramework? = null): OrmNodeProvider? =
            EP_NAME.extensionList.find {
                it.isFrameworkPresent(project) && (framework == null || framework == it.framework)
            }
    }
}
