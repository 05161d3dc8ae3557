// Stand-in for the host program's form layout: one row of a settings panel, collecting its components.
package com.intellij.ui.layout

import javax.swing.JComponent

open class Row {
    val components: MutableList<JComponent> = mutableListOf()

    operator fun JComponent.invoke() {
        this@Row.components.add(this)
    }
}
