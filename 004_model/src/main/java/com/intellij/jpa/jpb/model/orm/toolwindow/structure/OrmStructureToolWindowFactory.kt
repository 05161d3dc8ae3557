package com.intellij.jpa.jpb.model.orm.toolwindow.structure

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.ContentFactory

/**
 * Fills the ORM structure tool window with its panel and puts the panel's actions in the title.
 */
class OrmStructureToolWindowFactory : ToolWindowFactory {
    override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
        val panel = OrmStructurePanel(project)
        toolWindow.setTitleActions(panel.titleActions)
        toolWindow.contentManager.addContent(ContentFactory.getInstance().createContent(panel, "", false))
    }

    companion object {
        const val ID = "ORM Structure"
    }
}
