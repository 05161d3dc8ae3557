/*
 * Adds Cassandra primary-key text to database tree nodes and element descriptions. CassKey
 * elements are rendered by describeCassKey, and every other element goes to DescriptionService's
 * default handling.
 */
package com.intellij.database.dialects.cassandra.model

import com.intellij.database.model.DasObject
import com.intellij.database.model.DescriptionService
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.view.DbNodeDescriptor
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project

class CassandraDescriptionService : DescriptionService(){
  override fun content(e: BasicElement, context: Context): String {
    return if (e is CassKey) describeCassKey(e) else super.content(e, context)
  }

  override fun updatePresentation(project: Project, o: DasObject, presentation: PresentationData) {
    if (o is CassKey) {
      describeCassKey(presentation, o)
    }
    else {
      super.updatePresentation(project, o, presentation)
    }
  }

  private fun describeCassKey(key: CassKey): String {
    val names = key.colNames
    // E.g. partition columns a, b with clustering column c give "((a, b), c)"; a alone with c
    // gives "(a, c)"; with no partition columns the key shows as "(???)".
    var desc = if (names.isNotEmpty()) names.joinToString(", ") else "???" //NON-NLS
    val clusteringNames = key.clusterColNames
    if (clusteringNames.isNotEmpty()) {
      desc = if (names.size > 1)
        "($desc), " + clusteringNames.joinToString(", ")
      else
        "$desc, " + clusteringNames.joinToString(", ")
    }

    return "($desc)" //NON-NLS
  }

  private fun describeCassKey(presentation: PresentationData, key: CassKey) {
    // The leading space separates the key text from the node name, and the key is drawn in gray.
    presentation.addText(" " + describeCassKey(key), DbNodeDescriptor.getGrayAttrs())
  }
}
