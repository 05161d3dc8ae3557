package com.intellij.jpa.jpb.model.orm.structuretw

import com.intellij.icons.AllIcons
import com.intellij.ide.structureView.logical.model.LogicalModelPresentationProvider
import javax.swing.Icon

/**
 * Shows an attribute in the logical structure by its name, with its type's simple name.
 */
open class OrmEntityAttributeLogicalModelPresentationProvider : LogicalModelPresentationProvider<OrmEntityAttributeLogicalModel>() {
    override fun getName(t: OrmEntityAttributeLogicalModel): String = t.attribute.name

    override fun getIcon(t: OrmEntityAttributeLogicalModel): Icon = AllIcons.Nodes.Field

    override fun getTypeName(t: OrmEntityAttributeLogicalModel): String = t.attribute.typeFqn.getName(false)
}
