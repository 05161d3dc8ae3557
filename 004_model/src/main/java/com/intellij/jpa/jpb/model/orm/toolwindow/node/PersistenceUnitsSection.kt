/*
 * Wraps a units provider as its framework's tree node, labelled with the framework's name. Each
 * getChildren call loads the provider's units for the project and turns each one into a node
 * through the node provider.
 */
package com.intellij.jpa.jpb.model.orm.toolwindow.node

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.openapi.project.Project

/**
 * The node of one framework: its persistence units.
 */
class PersistenceUnitsSection(
    project: Project,
    ormUnitsProvider: OrmUnitsProvider,
    private val nodeProvider: OrmNodeProvider,
) : AbstractTreeNode<OrmUnitsProvider>(project, ormUnitsProvider) {

    override fun getChildren(): Collection<AbstractTreeNode<*>> =
        value.getUnits(project).map { nodeProvider.createPersistenceUnitNode(project, it) }

    override fun toString(): String = value.framework.name
}
