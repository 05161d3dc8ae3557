/*
 * Runs Roles22Modifier and Roles21Modifier against proxies. root() gives a CassModRoot whose roles
 * family stores each role's properties in plain maps and mimics sync marks, and session() records
 * query texts and answers any query with the given rows. The family supports only the sync cycle
 * the modifier must follow: mark all children pending, createOrGet each role read, then remove
 * those still pending.
 */
package com.intellij.database.dialects.cassandra.introspector

import com.intellij.database.dialects.cassandra.model.CassModRole
import com.intellij.database.dialects.cassandra.model.CassModRoot
import com.intellij.database.model.families.ModNamingFamily
import org.jetbrains.dekaf.core.DBQueryRunner
import org.jetbrains.dekaf.core.DBSession
import org.jetbrains.dekaf.sql.SqlQuery
import org.jetbrains.dekaf.util.StringOperator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.lang.reflect.Proxy

class RolesModifierTest {
    /**
     * Like a plain dynamic proxy, but the handler also gets the call's arguments, with a null
     * array turned empty for no-argument methods.
     */
    private inline fun <reified T> proxy(crossinline handler: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args -> handler(m.name, args ?: emptyArray()) } as T

    /** A root whose roles family keeps each role's name and properties in maps, with sync marks. */
    private fun root(vararg names: String): Pair<CassModRoot, MutableMap<String, MutableMap<String, Any?>>> {
        val roles = linkedMapOf<String, MutableMap<String, Any?>>()
        val pending = mutableSetOf<String>()
        // A role proxy stores setX calls under key X and answers getX from the same map, so the
        // property names come from the setter names.
        fun role(name: String): CassModRole = proxy { m, a ->
            val props = roles.getValue(name)
            when {
                m.startsWith("set") -> { props[m.removePrefix("set")] = a[0]; null }
                else -> props[m.removePrefix("get")]
            }
        }
        names.forEach { roles[it] = mutableMapOf() }
        // Any other family call throws, so the modifier may use only these three.
        val family: ModNamingFamily<CassModRole> = proxy { m, a ->
            when (m) {
                "createOrGet" -> { val n = a[0] as String; pending.remove(n); roles.getOrPut(n) { mutableMapOf() }; role(n) }
                "markChildrenAsSyncPending" -> { pending.addAll(roles.keys); null }
                "removeSyncPendingChildren" -> { pending.forEach { roles.remove(it) }; pending.clear(); null }
                else -> throw UnsupportedOperationException(m)
            }
        }
        return proxy<CassModRoot> { m, _ -> if (m == "getRoles") family else throw UnsupportedOperationException(m) } to roles
    }

    /**
     * Every query answers all the given rows, whatever its text.
     */
    private fun session(texts: MutableList<String>, vararg rows: CassandraIntroQueries.OneRole) = object : DBSession {
        @Suppress("UNCHECKED_CAST")
        override fun <S> query(query: SqlQuery<S>): DBQueryRunner<S> {
            texts += query.sourceText
            return DBQueryRunner { rows.toList() as S }
        }
    }

    private fun row(name: String, superuser: Boolean, login: Boolean) =
        CassandraIntroQueries.OneRole().apply { this.name = name; is_superuser = superuser; can_login = login }

    @Test
    fun rolesAreReadIntoTheRootAndStaleOnesRemoved() {
        val (root, roles) = root("old", "admin")
        val texts = mutableListOf<String>()
        // The operator appends a marker, showing that the query text is preprocessed before it
        // runs.
        Roles22Modifier(StringOperator { "$it-- preprocessed" }, session(texts, row("admin", true, false), row("bob", false, true)))
            .perform(root)
        assertTrue(texts.single().endsWith("from system_auth.roles-- preprocessed"), texts.toString())
        // "old" was marked pending and never re-created, so it is removed, and bob is added.
        assertEquals(setOf("admin", "bob"), roles.keys)
        assertEquals(mapOf("SuperRole" to true, "CanLogin" to false), roles["admin"])
        assertEquals(mapOf("SuperRole" to false, "CanLogin" to true), roles["bob"])
    }

    @Test
    fun usersBeforeRolesCanAllLogIn() {
        val (root, roles) = root()
        // Roles21Modifier sets CanLogin to true even though can_login is false in the row.
        Roles21Modifier(StringOperator { it }, session(mutableListOf(), row("admin", true, false))).perform(root)
        assertEquals(mapOf("SuperRole" to true, "CanLogin" to true), roles["admin"])
    }
}
