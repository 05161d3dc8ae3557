/*
 * Hosts an ORM structure tree pane inside a tool-window panel and supplies the title-bar actions
 * that drive it. The pane is created once with the panel, and its component becomes the panel
 * content. Data requests are forwarded to the pane. The title actions put any registered toolbar
 * group first, then add locate, library-toggle, expand and collapse actions. The locate action and
 * both public select methods route selection through the pane. The library toggle writes a project
 * setting, then publishes an update so subscribers can refresh.
 */
package com.intellij.jpa.jpb.model.orm.toolwindow.structure

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.ui.structure.HProjectViewPane
import com.intellij.jpa.jpb.model.ui.structure.StructureViewUpdateTrigger
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.util.ui.tree.TreeUtil
import java.util.ArrayList

class OrmStructurePanel(val project: Project) : SimpleToolWindowPanel(true, true) {
    private val ormProjectViewPane = OrmProjectViewPane(project)

    init {
        setContent(ormProjectViewPane.createComponent())

    }

    override fun uiDataSnapshot(sink: DataSink) {
        super.uiDataSnapshot(sink)
        // Calling this after super lets the pane add its own data to the same sink, so context
        // actions see it alongside the panel's data.
        DataSink.uiDataSnapshot(sink, ormProjectViewPane)
    }

    val projectViewPane: HProjectViewPane
        get() = ormProjectViewPane

    val titleActions: List<AnAction>
        get() {
            // The action is looked up by id on every read of the property; it may be absent or of
            // any action type, hence the nullable Any and the type checks below.
            val customGroup: Any? = ActionManager.getInstance().getAction("com.intellij.orm.structure.toolbar")

            // A DefaultActionGroup is asked for its children with the ActionManager, and any other
            // group with null. A missing or non-group action contributes nothing, so the list then
            // holds only the four built-in actions.
            val customActions = when (customGroup) {
                is DefaultActionGroup -> customGroup.getChildren(ActionManager.getInstance())
                is ActionGroup -> customGroup.getChildren(null)
                else -> emptyArray<AnAction>()
            }

            return listOf(
                *customActions,
                OpenInViewAction(),
                SearchInLibrariesAction(),
                ExpandAllAction(),
                CollapseAllAction(),
            )
        }

    /**
     * Locates the file of the first selected editor in the tree; it does nothing when no editor is
     * selected or the file has no PSI counterpart.
     */
    private inner class OpenInViewAction : AnAction(
        JpaModelBundle.message("ViewPropertiesPanel.openInView"),
        null,
        AllIcons.General.Locate
    ) {
        override fun actionPerformed(e: AnActionEvent) {
            val fileEditorManager = FileEditorManager.getInstance(project)

            val selectedFile = fileEditorManager.selectedFiles.firstOrNull() ?: return
            val selectedPsiFile = PsiManager.getInstance(project).findFile(selectedFile) ?: return

            selectInStructure(selectedPsiFile)
        }
    }

    private inner class ExpandAllAction : AnAction(
        JpaModelBundle.message("ViewPropertiesPanel.expandAll"),
        null,
        AllIcons.Actions.Expandall
    ) {
        override fun actionPerformed(e: AnActionEvent) {
            TreeUtil.expandAll(ormProjectViewPane.tree)
        }
    }

    private inner class SearchInLibrariesAction : ToggleAction(
        { JpaModelBundle.message("ViewPropertiesPanel.showLibrariesClasses") },
        AllIcons.Nodes.PpLib
    ) {
        // The update runs on a background thread, since isSelected only reads a stored project
        // setting.
        override fun getActionUpdateThread(): ActionUpdateThread {
            return ActionUpdateThread.BGT
        }

        override fun isSelected(e: AnActionEvent): Boolean {
            return JpaPluginProjectConfig.getState(project).isShowLibraryClassesInOrmView
        }

        override fun setSelected(e: AnActionEvent, state: Boolean) {
            JpaPluginProjectConfig.getState(project).isShowLibraryClassesInOrmView = state
            // The setting is written before publishing, so a synchronous subscriber already sees
            // the new value; the empty list carries no specific elements.
            project.messageBus.syncPublisher(StructureViewUpdateTrigger.TOPIC).update(ArrayList<Any>())
        }
    }

    private inner class CollapseAllAction : AnAction(
        JpaModelBundle.message("ViewPropertiesPanel.collapseAll"),
        null,
        AllIcons.Actions.Collapseall
    ) {
        override fun actionPerformed(e: AnActionEvent) {
            TreeUtil.collapseAll(ormProjectViewPane.tree, 0)
        }
    }

    /**
     * Both overloads only delegate to the pane, one for a framework node and one for a PSI
     * element.
     */
    fun selectInStructure(ormFramework: OrmFramework) {
        ormProjectViewPane.select(ormFramework)
    }

    fun selectInStructure(psiElement: PsiElement) {
        ormProjectViewPane.select(psiElement)
    }
}
