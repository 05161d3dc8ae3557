/*
 * Builds a Swing tree from the ORM tree nodes and lets callers select a node by framework or by
 * PSI element. createComponent walks each framework's node tree once and copies it into
 * DefaultMutableTreeNodes that hold the ORM nodes as user objects. It then sets that copy as the
 * root of the shared model. Both select methods search this copy, and getData gives actions the
 * ORM element of the selected node. The tree shows what existed when createComponent ran.
 */
package com.intellij.jpa.jpb.model.orm.toolwindow.structure

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.orm.ep.OrmNodeProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmUnitsProvider
import com.intellij.jpa.jpb.model.orm.model.OrmElement
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.ui.structure.HProjectViewPane
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath

/**
 * The ORM structure tree: a node per framework present in the project, built by the framework's
 * node provider (or the default one), down to units, entities and attributes.
 */
class OrmProjectViewPane(project: Project) : HProjectViewPane(project) {
    /**
     * The project-name placeholder root shows only until createComponent sets the real root.
     * select and getData read whatever root the model holds.
     */
    private val model = DefaultTreeModel(DefaultMutableTreeNode(project.name))

    override val tree: JTree = JTree(model)

    override fun createComponent(): JComponent {
        val root = DefaultMutableTreeNode(project.name)
        for (unitsProvider in OrmUnitsProvider.getAllForProject(project)) {
            // A framework without its own node provider gets the default one.
            val nodeProvider = OrmNodeProvider.getForProject(project, unitsProvider.framework) ?: OrmNodeProvider.DEFAULT
            root.add(toTreeNode(nodeProvider.createFrameworkNode(project, unitsProvider)))
        }
        model.setRoot(root)
        return JScrollPane(tree)
    }

    /**
     * Copies the whole subtree eagerly and recursively, calling children on every node, so every
     * unit, entity and attribute is loaded here.
     */
    private fun toTreeNode(node: AbstractTreeNode<*>): DefaultMutableTreeNode =
        DefaultMutableTreeNode(node).apply { node.children.forEach { add(toTreeNode(it)) } }

    fun select(ormFramework: OrmFramework) {
        select { value -> value is OrmUnitsProvider && value.framework == ormFramework }
    }

    override fun select(psiElement: PsiElement) {
        select { value ->
            when (value) {
                is OrmEntity -> value.classPsiPointer?.element == psiElement
                is OrmEntityAttribute -> value.psiMemberPointer?.element == psiElement
                else -> false
            }
        }
    }

    /**
     * depthFirstEnumeration is postorder, so children come before their parents and the root comes
     * last. The first match wins, and the method returns quietly when nothing matches.
     */
    private fun select(matches: (Any?) -> Boolean) {
        val root = model.root as DefaultMutableTreeNode
        val node = root.depthFirstEnumeration().asSequence().map { it as DefaultMutableTreeNode }
            .firstOrNull { matches((it.userObject as? AbstractTreeNode<*>)?.value) } ?: return
        val path = TreePath(node.path)
        tree.selectionPath = path
        tree.scrollPathToVisible(path)
    }

    override fun getData(dataId: String): Any? {
        // Answers only the ORM element key. A selection whose value is not an OrmElement, such as
        // the root that holds a plain string, gives null.
        if (dataId != StructureKeys.ORM_ELEMENT.name) return null
        val node = tree.selectionPath?.lastPathComponent as? DefaultMutableTreeNode
        return (node?.userObject as? AbstractTreeNode<*>)?.value as? OrmElement
    }
}
