/*
 * Wraps one entity attribute as a tree node with no children, labelled with the attribute's name,
 * so the tree ends at this level.
 */
package com.intellij.jpa.jpb.model.orm.toolwindow.node

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.openapi.project.Project

/**
 * The node of an entity attribute, a leaf.
 */
class DefaultOrmEntityAttributeNode(
    project: Project,
    attribute: OrmEntityAttribute,
) : AbstractTreeNode<OrmEntityAttribute>(project, attribute) {

    override fun getChildren(): Collection<AbstractTreeNode<*>> = emptyList()

    override fun toString(): String = value.name
}
