/*
 * Runs the Postgres namespaces modifier twice on one proxy-model root and compares each database's
 * name, comment, current flag and visible flag after each run.
 */
package com.intellij.database.introspection

import com.intellij.database.Dbms
import com.intellij.database.introspection.PostgresBaseIntroQueries.IdNameComment
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.impl.ProxyModel
import com.intellij.database.model.postgres.PostgresModRoot
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PostgresNamespacesModelModifierTest {
    /**
     * Builds one listed database, whose description becomes the comment.
     */
    private fun db(id: Long, name: String, description: String? = null) =
        IdNameComment().apply { this.id = id; this.name = name; this.description = description }

    @Test
    fun databasesAreRenewedByIdAndOnlyAFirstListingMarksTheCurrentOne() {
        val root = ProxyModel.create(Dbms.POSTGRES, BasicModModel::class.java, PostgresModRoot::class.java).root as PostgresModRoot
        fun state() = root.databases.map { listOf(it.name, it.comment, it.isCurrent, it.isVisible) }

        // First listing: the first row becomes current and visible, and the other row becomes
        // neither.
        PostgresNamespacesModelModifier(listOf(db(5, "shop", "orders"), db(3, "audit"))).perform(root)
        assertEquals(listOf(listOf("shop", "orders", true, true), listOf("audit", null, false, false)), state())

        // A second listing with only id 3: shop drops out, and id 3 is kept under its new name
        // without becoming current.
        PostgresNamespacesModelModifier(listOf(db(3, "audit_2024"))).perform(root)
        assertEquals(listOf(listOf("audit_2024", null, false, false)), state())
    }
}
