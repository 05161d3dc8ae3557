/*
 * Checks ApplySchemasModifier, which sets a database's schemas from a list of id/name pairs. The
 * first test runs it twice on a proxy-backed Postgres model and records each schema's name,
 * current flag and visible flag after each pass. The second builds the database, its root and its
 * naming family from reflective proxies and expects IllegalStateException.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.Dbms
import com.intellij.database.introspection.LongIdName
import com.intellij.database.model.basic.BasicModDatabase
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModMultiDatabaseRoot
import com.intellij.database.model.families.ModNamingFamily
import com.intellij.database.model.impl.ProxyModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.lang.reflect.Proxy

class ApplySchemasModifierTest {
    private fun idName(id: Long, name: String) = LongIdName().apply { this.id = id; this.name = name }

    /**
     * Lists each schema as (name, current, visible) in family order, so one assertion checks
     * names, order and flags together.
     */
    private fun BasicModDatabase.state() = schemas.map { s -> Triple(s.name, s.isCurrent, s.isVisible) }

    @Test
    fun schemasAreRenewedByIdAndTheFirstIsCurrent() {
        val root = ProxyModel.create(Dbms.POSTGRES, BasicModModel::class.java, BasicModMultiDatabaseRoot::class.java).root as BasicModMultiDatabaseRoot
        val db = root.databases.createOrGet("shop")
        val retriever = object : BaseMultiDatabaseIntrospector.BaseDatabaseRetriever(db) {}

        // The first pass expects the first listed schema (public) to be current and visible and
        // the other neither.
        ApplySchemasModifier(retriever, listOf(idName(2, "public"), idName(7, "audit"))).perform(root)
        assertEquals(listOf(Triple("public", true, true), Triple("audit", false, false)), db.state())

        // Id 7 is kept under its new name and becomes current as the first of the list, yet the
        // test expects it to stay invisible; public (id 2), absent from the list, is gone, and
        // sales (id 9) is added.
        ApplySchemasModifier(retriever, listOf(idName(7, "audit_2024"), idName(9, "sales"))).perform(root)
        assertEquals(listOf(Triple("audit_2024", true, false), Triple("sales", false, false)), db.state())
    }

    @Test
    fun schemasOfAFamilyWithoutIdsAreRefused() {
        // Each proxy answers every call with one fixed value: the family with null, the database
        // with the family, the root with the database. Any family lookup therefore reaches the
        // family proxy, and every one of its answers is null.
        val family = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ModNamingFamily::class.java)) { _, _, _ -> null }
        val db = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BasicModDatabase::class.java)) { _, _, _ -> family } as BasicModDatabase
        val root = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BasicModMultiDatabaseRoot::class.java)) { _, _, _ -> db } as BasicModMultiDatabaseRoot
        val retriever = object : BaseMultiDatabaseIntrospector.BaseDatabaseRetriever(db) {}
        assertThrows<IllegalStateException> { ApplySchemasModifier(retriever, listOf(idName(1, "public"))).perform(root) }
    }
}
