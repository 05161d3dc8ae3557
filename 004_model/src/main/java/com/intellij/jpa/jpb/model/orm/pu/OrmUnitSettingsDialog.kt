/*
 * Shows four text fields for a persistence unit's settings and copies the edited text back into
 * the settings only when OK is pressed. The fields are filled from the settings once, at
 * construction. The center panel lays them out beside their labels, and the optional focus choice
 * decides which field the dialog focuses first. Lists are shown joined with commas and are split
 * on commas when saved.
 */
package com.intellij.jpa.jpb.model.orm.pu

import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.orm.model.OrmModifiableUnit
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import java.awt.GridLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

/**
 * Edits a unit's settings: its name, data source, and the packages and entity classes added to it.
 * The settings are written only when the dialog is confirmed. Lists are comma-separated.
 */
class OrmUnitSettingsDialog(
    project: Project,
    unit: OrmModifiableUnit,
    private val settings: PersistenceUnit,
    private val focusedComponent: FOCUSED_COMPONENT? = null,
) : DialogWrapper(project, true) {

    /**
     * Chooses the field that getPreferredFocusedComponent returns. NAME and a null choice both
     * give the name field.
     */
    enum class FOCUSED_COMPONENT { NAME, DATA_SOURCE, PACKAGES, ENTITIES }

    private val nameField = JTextField(settings.name)
    /**
     * A null data source shows as an empty field, and doOKAction turns an empty field back into
     * null.
     */
    private val dataSourceField = JTextField(settings.defaultDataSourceId ?: "")
    private val packagesField = JTextField(settings.packages.joinToString(", "))
    private val entitiesField = JTextField(settings.entities.joinToString(", "))

    init {
        title = unit.ormFramework.naming.persistenceUnit
        // This runs after the field initializers above, since init() builds the center panel from
        // those fields.
        init()
    }

    /**
     * GridLayout(0, 2) allows any number of rows with two columns, so each label sits to the left
     * of its field.
     */
    override fun createCenterPanel(): JComponent = JPanel(GridLayout(0, 2)).apply {
        add(JLabel("Name:"))
        add(nameField)
        add(JLabel("Data source:"))
        add(dataSourceField)
        add(JLabel("Packages:"))
        add(packagesField)
        add(JLabel("Entity classes:"))
        add(entitiesField)
    }

    override fun getPreferredFocusedComponent(): JComponent = when (focusedComponent) {
        FOCUSED_COMPONENT.DATA_SOURCE -> dataSourceField
        FOCUSED_COMPONENT.PACKAGES -> packagesField
        FOCUSED_COMPONENT.ENTITIES -> entitiesField
        else -> nameField
    }

    override fun doOKAction() {
        settings.name = nameField.text.trim()
        settings.defaultDataSourceId = dataSourceField.text.trim().ifEmpty { null }
        settings.packages = split(packagesField.text)
        settings.entities = split(entitiesField.text)
        super.doOKAction()
    }

    /**
     * Example: " a, ,b " gives [a, b]. Blank pieces are dropped, so an empty field gives an empty
     * list.
     */
    private fun split(text: String): List<String> = text.split(',').map { it.trim() }.filter { it.isNotEmpty() }
}
