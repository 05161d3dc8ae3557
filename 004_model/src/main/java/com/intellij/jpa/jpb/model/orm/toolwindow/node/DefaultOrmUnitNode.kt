/*
 * Wraps a persistence unit as a tree node labelled with its presentable name. Each getChildren
 * call asks the node provider for one entity node per entity and passes the unit along.
 */
package com.intellij.jpa.jpb.model.orm.toolwindow.node

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.project.Project

/**
 * The node of a persistence unit: its entities.
 */
class DefaultOrmUnitNode(
    project: Project,
    unit: OrmUnit,
    private val nodeProvider: OrmNodeProvider,
) : AbstractTreeNode<OrmUnit>(project, unit) {

    override fun getChildren(): Collection<AbstractTreeNode<*>> =
        value.entities.map { nodeProvider.createEntityNode(project, value, it) }

    override fun toString(): String = value.presentableName
}
