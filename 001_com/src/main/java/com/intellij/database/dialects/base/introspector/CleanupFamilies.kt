package com.intellij.database.dialects.base.introspector

import com.intellij.database.model.families.ModFamily

/**
 * Runs body, which makes or renews the children it reads, over the families that [families] hands
 * on; afterwards the children of those families that body did not touch are removed.
 */
fun cleanupFamilies(families: ((ModFamily<*>) -> Unit) -> Unit, body: () -> Unit) {
    families { it.markChildrenAsSyncPending() }
    body()
    families { it.removeSyncPendingChildren() }
}
