package com.intellij.jpa.jpb.model.ui.structure

import com.intellij.util.messages.Topic

/**
 * Asks the structure views to rebuild, for the given elements or, with an empty list, for all.
 */
interface StructureViewUpdateTrigger {
    fun update(elements: List<Any>)

    companion object {
        val TOPIC: Topic<StructureViewUpdateTrigger> = Topic.create("Structure view update", StructureViewUpdateTrigger::class.java)
    }
}
