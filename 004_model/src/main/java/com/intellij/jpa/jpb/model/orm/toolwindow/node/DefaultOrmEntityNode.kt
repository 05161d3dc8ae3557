/*
 * Wraps an entity as a tree node. Each getChildren call builds a new child per attribute through
 * the node provider, so a provider can supply its own attribute nodes. The label is the entity's
 * name.
 */
package com.intellij.jpa.jpb.model.orm.toolwindow.node

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmUnit
import com.intellij.openapi.project.Project

/**
 * The node of an entity of a unit: its attributes.
 */
class DefaultOrmEntityNode(
    project: Project,
    val unit: OrmUnit,
    entity: OrmEntity,
    private val nodeProvider: OrmNodeProvider,
) : AbstractTreeNode<OrmEntity>(project, entity) {

    override fun getChildren(): Collection<AbstractTreeNode<*>> =
        value.attributes.map { nodeProvider.createEntityAttributeNode(project, it) }

    override fun toString(): String = value.name
}
