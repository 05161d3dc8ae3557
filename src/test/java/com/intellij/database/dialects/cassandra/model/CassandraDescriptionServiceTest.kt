/*
 * Checks how the Cassandra description service shows a key: content lists the partition columns,
 * grouped in their own parentheses when there are several, then the clustering columns, and
 * updatePresentation puts the column list into the node text.
 */
package com.intellij.database.dialects.cassandra.model

import com.intellij.database.Dbms
import com.intellij.database.DbmsExtension
import com.intellij.database.model.DescriptionService
import com.intellij.database.model.ObjectKind
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CassandraDescriptionServiceTest {
  private val service = DbmsExtension<DescriptionService>("com.intellij.database.descriptionService").forDbms(Dbms.CASSANDRA)

  /**
   * A minimal key that provides only column lists, kind and name.
   */
  private fun key(cols: List<String>, clustering: List<String>) = object : CassKey {
    override fun getColNames() = cols
    override fun getClusterColNames() = clustering
    override fun getKind() = ObjectKind.KEY
    override fun getName() = "pk"
  }

  @Test
  fun keyShowsPartitionAndClusteringColumns() {
    val context = DescriptionService.Context()
    // Two partition columns are wrapped in their own parentheses; a single one is not, and a key
    // with no columns shows "(???)".
    assertEquals("((a, b), c)", service.content(key(listOf("a", "b"), listOf("c")), context))
    assertEquals("(a, c, d)", service.content(key(listOf("a"), listOf("c", "d")), context))
    assertEquals("(???)", service.content(key(emptyList(), emptyList()), context))
    val presentation = PresentationData()
    service.updatePresentation(Project(Path.of(".")), key(listOf("a"), emptyList()), presentation)
    // The text gets a leading space before the list.
    assertEquals(" (a)", presentation.text)
  }
}
