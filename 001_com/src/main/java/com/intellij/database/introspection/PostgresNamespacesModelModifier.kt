/*
 * Syncs a Postgres model root's databases with a fetched id, name and comment list, removing
 * absent ones and, on first fill, marking the first listed one current.
 */
package com.intellij.database.introspection

import com.intellij.database.introspection.PostgresBaseIntroQueries.IdNameComment
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.basic.BasicModMultiDatabaseRoot
import com.intellij.database.model.postgres.PostgresModDatabase
import com.intellij.database.model.postgres.PostgresModRoot

/**
 * Applies list of namespaces to model.
 */
class PostgresNamespacesModelModifier(private val dbs: List<IdNameComment>) : ModelModifier<BasicModMultiDatabaseRoot> {
  override fun perform(root: BasicModMultiDatabaseRoot) {
    root as PostgresModRoot
    // Marking children pending first lets the removal below drop every database not renewed from
    // the list.
    root.databases.markChildrenAsSyncPending()
    val wasEmpty = root.databases.isEmpty()
    for (database in dbs) {
      val modDatabase = root.databases.renew(database.id, database.name) as PostgresModDatabase
      modDatabase.comment = database.description
    }
    root.databases.removeSyncPendingChildren()
    root.databases.sort()
    // Null for an empty list, so no database becomes current.
    val currentDbName = dbs.firstOrNull()
    // Current and visible flags are set only when the root started empty; later refreshes leave
    // them unchanged.
    if (wasEmpty) {
      for (db in root.databases) {
        db as PostgresModDatabase
        db.isCurrent = currentDbName != null && db.objectId == currentDbName.id
        if (db.isCurrent) {
          db.isVisible = true
        }
      }
    }
  }
}
