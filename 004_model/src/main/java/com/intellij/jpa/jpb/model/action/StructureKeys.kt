package com.intellij.jpa.jpb.model.action

import com.intellij.jpa.jpb.model.orm.model.OrmElement
import com.intellij.openapi.actionSystem.DataKey

/**
 * Data the ORM structure views offer to actions.
 */
object StructureKeys {
    val ORM_ELEMENT: DataKey<OrmElement> = DataKey.create("OrmElement")
}
