/*
 * Syncs one database's schema family in the model with a retrieved list of id-name pairs. It marks
 * the existing schemas as sync-pending and renews each listed schema, making only the first one
 * current. It then removes the schemas that were not renewed and sorts the family.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.introspection.LongIdName
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.basic.BasicModMultiDatabaseRoot
import com.intellij.database.model.basic.BasicModSchema
import com.intellij.database.model.families.ModNamingIdentifyingFamily

internal class ApplySchemasModifier(private val retriever: BaseMultiDatabaseIntrospector.BaseDatabaseRetriever,
                                    private val scs: List<LongIdName>) : ModelModifier<BasicModMultiDatabaseRoot> {
  override fun perform(root: BasicModMultiDatabaseRoot) {
    val db = root.mod(retriever.database)
    val schemas = db.schemas
    if (schemas !is ModNamingIdentifyingFamily<*>) {
      throw IllegalStateException("Cannot apply schemas to ${schemas.javaClass.getSimpleName()}")
    }

    // This is read before renewing, because the family can no longer be empty once a schema has
    // been renewed.
    val wasEmpty = schemas.isEmpty()
    schemas.markChildrenAsSyncPending()
    for ((idx, sc) in scs.withIndex()) {
      val schema = schemas.renew(sc.id, sc.name) as BasicModSchema
      schema.isCurrent = idx == 0

      // Set the first schema as visible when there are no pre-existing schemas
      if (wasEmpty && idx == 0) {
        schema.isVisible = true
      }
    }
    // An empty list leaves every schema pending, so all of them are removed.
    schemas.removeSyncPendingChildren()
    schemas.sort()
  }
}
