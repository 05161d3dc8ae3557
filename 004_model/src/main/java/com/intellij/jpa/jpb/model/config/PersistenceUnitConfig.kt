/*
 * Saves and restores the project's list of persistence-unit settings as XML: getState writes one
 * unit element per entry, and loadState rebuilds the list from those elements, replacing what it
 * held.
 */
package com.intellij.jpa.jpb.model.config

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import org.jdom.Element

/**
 * The project's persistence-unit settings: those of detected units and the units the user made.
 * They are the project's saved state, one "unit" element each.
 */
@State(name = "PersistenceUnitConfig", storages = [Storage("persistenceUnits.xml")])
class PersistenceUnitConfig : PersistentStateComponent<Element> {
    /**
     * Changed in place by callers and by loadState; the list object itself is never replaced.
     */
    val persistenceUnits: MutableList<PersistenceUnit> = mutableListOf()

    override fun getState(): Element = Element("PersistenceUnitConfig").apply {
        for (unit in persistenceUnits) {
            // Name, framework name and unit name are always written, so empty strings come back as
            // empty attributes.
            val element = Element("unit")
                .setAttribute("name", unit.name)
                .setAttribute("ormFrameworkName", unit.ormFrameworkName)
                .setAttribute("ormUnitName", unit.ormUnitName)
            // A null module or data source writes no attribute and is read back as null.
            unit.moduleName?.let { element.setAttribute("moduleName", it) }
            unit.defaultDataSourceId?.let { element.setAttribute("defaultDataSourceId", it) }
            // Each package and entity becomes its own child element in list order, so packages [a,
            // b] give two package elements.
            unit.packages.forEach { element.addContent(Element("package").setText(it)) }
            unit.entities.forEach { element.addContent(Element("entity").setText(it)) }
            addContent(element)
        }
    }

    override fun loadState(state: Element) {
        // Cleared first so that loading twice does not duplicate units.
        persistenceUnits.clear()
        state.getChildren("unit").mapTo(persistenceUnits) { element ->
            PersistenceUnit().apply {
                // A missing attribute loads as an empty string, the same as the defaults of
                // PersistenceUnit.
                name = element.getAttributeValue("name") ?: ""
                ormFrameworkName = element.getAttributeValue("ormFrameworkName") ?: ""
                ormUnitName = element.getAttributeValue("ormUnitName") ?: ""
                moduleName = element.getAttributeValue("moduleName")
                defaultDataSourceId = element.getAttributeValue("defaultDataSourceId")
                packages = element.getChildren("package").map { it.text }
                entities = element.getChildren("entity").map { it.text }
            }
        }
    }

    companion object {
        fun getInstance(project: Project): PersistenceUnitConfig = project.getService(PersistenceUnitConfig::class.java)
    }
}
